package io.dalrafen.v3io.daemon.client.api;

import io.dalrafen.v3io.fs.client.api.CallbackVisitor;

/**
 * A user context with a name for the logs, and the visitor that handles its answer, if any.
 */
public class NamedUserContext extends UserContext {

  private final String name;
  private final CallbackVisitor visitor;

  public NamedUserContext(String name) {
    this(name, null);
  }

  public NamedUserContext(String name, CallbackVisitor visitor) {
    this.name = name;
    this.visitor = visitor;
  }

  public String getName() {
    return name;
  }

  @Override
  public CallbackVisitor getVisitor() {
    return visitor;
  }

  @Override
  public String toString() {
    return name;
  }
}
