package io.dalrafen.v3io.fs.client.api;

/**
 * The read, write and execute actions of one permission class. Each constant's ordinal is its
 * three-bit value, which FsPermission packs and unpacks.
 */
public enum FsAction {
  NONE("---"),
  EXECUTE("--x"),
  WRITE("-w-"),
  WRITE_EXECUTE("-wx"),
  READ("r--"),
  READ_EXECUTE("r-x"),
  READ_WRITE("rw-"),
  ALL("rwx");

  /** Symbolic form, e.g. "rw-". */
  public final String SYMBOL;

  FsAction(String symbol) {
    this.SYMBOL = symbol;
  }

  /** True when every bit of that action is set in this one. */
  public boolean implies(FsAction that) {
    return (ordinal() & that.ordinal()) == that.ordinal();
  }

  public FsAction and(FsAction that) {
    return values()[ordinal() & that.ordinal()];
  }

  public FsAction not() {
    return values()[7 - ordinal()];
  }
}
