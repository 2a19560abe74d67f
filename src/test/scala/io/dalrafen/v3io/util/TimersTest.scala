/*
 * Checks that Timers records timings only while profile mode is on, and that resetAllTimers
 * empties them again. Profile mode and the timers are global, so the finally block turns the mode
 * back off for any test that follows.
 */
package io.dalrafen.v3io.util

import org.junit.Assert._
import org.junit.Test

class TimersTest {

  @Test
  def timersCountOnlyInProfileMode(): Unit = {
    Timers.setProfileMode(false)
    Timers.in_seek.start().end()
    assertTrue(Timers.in_seek.isEmpty)

    Timers.setProfileMode(true)
    Timers.setStatsInterval(60)
    try {
      Timers.in_seek.start().end()
      Timers.in_seek.start().end()
      assertFalse(Timers.in_seek.isEmpty)
      // The formatted row for in.seek must show a count of 2, one for each timed start/end pair.
      assertTrue(Timers.in_seek.toString, Timers.in_seek.toString.matches("""\s*in\.seek \|.*\|\s+2 \|.*"""))
      Timers.dumpAllTimers()
      Timers.resetAllTimers()
      assertTrue(Timers.in_seek.isEmpty)
    } finally {
      Timers.setProfileMode(false)
    }
  }
}
