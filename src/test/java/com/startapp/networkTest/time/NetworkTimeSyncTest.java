/*
 * Runs NetworkTimeSync against a real chronyd, started once for the class on a free loopback port,
 * and against a second free port where nothing listens. The tests switch between the two through
 * the networkTest.ntp.server property that NtpClient reads. Before each test the cached instance
 * in NetworkContext is dropped, so a fresh one begins its own first sync, and the test polls that
 * instance's private syncing flag while idling the Robolectric main looper. The tests cover the
 * device-clock fallback, a GPS fix aged by looper time, NTP followed by a GPS fix that takes over,
 * and the 30-second wait before a failed sync is retried.
 */
package com.startapp.networkTest.time;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;
import com.startapp.networkTest.NetworkContext;
import com.startapp.networkTest.data.TimeInfo;
import com.startapp.networkTest.enums.TimeSources;
import java.io.File;
import java.io.FileWriter;
import java.net.DatagramSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** NTP goes to this machine's chronyd, started here on a loopback port as a local stratum source. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTimeSyncTest {
  static Process chronyd;
  static String localServer;
  static String silentServer;

  static int freePort() throws Exception {
    // Binding port 0 gets a port that is free at that moment; closing the socket leaves it for
    // chronyd to bind.
    try (DatagramSocket socket = new DatagramSocket(0)) {
      return socket.getLocalPort();
    }
  }

  @BeforeClass
  public static void startChronyd() throws Exception {
    File dir = Files.createTempDirectory("chronyd").toFile();
    int port = freePort();
    try (FileWriter conf = new FileWriter(new File(dir, "chrony.conf"))) {
      conf.write("port " + port + "\nbindaddress 127.0.0.1\ncmdport 0\nlocal stratum 10\nallow 127.0.0.1\npidfile " + dir + "/chronyd.pid\n");
    }
    // -d keeps chronyd in the foreground, and -x stops it from adjusting the system clock.
    chronyd = new ProcessBuilder("/usr/sbin/chronyd", "-x", "-d", "-u", "root", "-f", dir + "/chrony.conf").redirectErrorStream(true)
        .redirectOutput(new File(dir, "log")).start();
    localServer = "127.0.0.1:" + port;
    // A free port with no listener, so requests sent there time out.
    silentServer = "127.0.0.1:" + freePort();
    System.setProperty("networkTest.ntp.server", localServer);
    // Polls up to 100 times at 100 ms, about 10 seconds, until chronyd answers. The property
    // overrides the host argument.
    for (int i = 0; i < 100 && !new NtpClient().requestTime("localhost"); i++) {
      Thread.sleep(100);
    }
  }

  @AfterClass
  public static void stopChronyd() {
    chronyd.destroy();
    System.clearProperty("networkTest.ntp.server");
  }

  @Before
  public void newTimeSync() {
    // With the static field cleared, the next getTimeSync builds a new instance.
    ReflectionHelpers.setStaticField(NetworkContext.class, "timeSync", null);
  }

  static NetworkTimeSync syncWith(String server) throws Exception {
    System.setProperty("networkTest.ntp.server", server);
    NetworkTimeSync sync = NetworkContext.getTimeSync();
    awaitSync(sync);
    return sync;
  }

  static void awaitSync(NetworkTimeSync sync) throws Exception {
    // Waits up to about 1000 × 10 ms, idling the main looper so that results posted to it are
    // delivered.
    for (int i = 0; i < 1000 && (boolean) ReflectionHelpers.getField(sync, "syncing"); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  @Test
  public void beforeAnyFixTheDeviceClockIsGivenWithMatchingDateParts() throws Exception {
    // The silent server never replies and no GPS fix arrives, so the device clock is the only
    // source.
    syncWith(silentServer);
    long before = System.currentTimeMillis();
    TimeInfo info = NetworkTimeSync.getTimeInfo();
    assertEquals(TimeSources.Device, info.TimeSource);
    assertFalse(info.IsSynced);
    assertTrue(info.TimestampMillis >= before && info.TimestampMillis <= System.currentTimeMillis());
    LocalDateTime local = LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(info.TimestampMillis), ZoneId.systemDefault());
    // DateParts counts months from 1, as LocalDateTime does, and holds milliseconds, hence the
    // factor to nanoseconds.
    assertEquals(LocalDateTime.of(info.year, info.month, info.day, info.hour, info.minute, info.second, info.millisecond * 1000000), local);
    assertEquals(local.withNano(0), LocalDateTime.parse(info.TimestampTableau, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
    // TimestampDateTime carries an offset and must parse back to the same instant.
    assertEquals(info.TimestampMillis, OffsetDateTime.parse(info.TimestampDateTime).toInstant().toEpochMilli());
  }

  @Test
  public void aGpsFixGivesItsTimePlusTheTimeSince() throws Exception {
    NetworkTimeSync sync = syncWith(silentServer);
    Location fix = new Location("gps");
    fix.setTime(1700000000000L);
    sync.onLocationUpdate(fix);
    // Idling advances the looper clock the fix's age is measured on: 1700000000000 + 5000 =
    // 1700000005000.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
    TimeInfo info = NetworkTimeSync.getTimeInfo();
    assertEquals(TimeSources.GPS, info.TimeSource);
    assertTrue(info.IsSynced);
    assertEquals(1700000005000L, info.TimestampMillis);
    assertEquals(5000, info.MillisSinceLastSync);
    // Drift is the device clock less the given time, checked with 1000 ms of slack.
    assertEquals(System.currentTimeMillis() - 1700000005000L, info.DeviceDriftMillis, 1000);
    assertEquals(1700000005000L, NetworkTimeSync.getCurrentTimeMillis());
  }

  @Test
  public void ntpFromTheLocalServerThenALaterGpsFixWins() throws Exception {
    NetworkTimeSync sync = syncWith(localServer);
    TimeInfo info = NetworkTimeSync.getTimeInfo();
    assertEquals(TimeSources.NTP, info.TimeSource);
    assertTrue(info.IsSynced);
    // chronyd serves this machine's own clock, so the NTP time must fall within a second of it.
    assertEquals(System.currentTimeMillis(), info.TimestampMillis, 1000);

    // A 10 ms step makes the fix later than the NTP sync.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    Location fix = new Location("gps");
    fix.setTime(1700000000000L);
    sync.onLocationUpdate(fix);
    assertEquals(TimeSources.GPS, NetworkTimeSync.getTimeInfo().TimeSource);
  }

  @Test
  public void aFailedSyncStaysOnTheDeviceClockAndIsNotRetriedWithin30Seconds() throws Exception {
    NetworkTimeSync sync = syncWith(silentServer);
    // The working server is set before the 29 seconds pass, yet the source stays Device, which
    // shows no retry happened in that window.
    System.setProperty("networkTest.ntp.server", localServer);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
    assertEquals(TimeSources.Device, NetworkTimeSync.getTimeInfo().TimeSource);
    assertFalse(ReflectionHelpers.getField(sync, "syncing"));

    // Two more seconds take the total past 30 seconds since the failure, so the getTimeInfo call
    // below is expected to start a sync that reaches chronyd.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    NetworkTimeSync.getTimeInfo();
    awaitSync(sync);
    assertEquals(TimeSources.NTP, NetworkTimeSync.getTimeInfo().TimeSource);
  }
}
