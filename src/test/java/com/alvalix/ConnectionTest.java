/*
 * Exercises BaseConnection against real loopback sockets under Robolectric. A subclass reads one
 * int per response and records its callbacks in a queue and latches, so each test can wait on the
 * reader thread with a timeout. The tests cover a send-and-receive round trip with close, that
 * encrypted sending leaves the caller's array unchanged, moving past a refused address and giving
 * up when none answer, and LatencyProbe results for open and closed ports.
 */
package com.alvalix;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

	/** A connection that reads one int per response. */
	static class IntConnection extends BaseConnection {
		/**
		 * One port per address; createConfig pairs each port with host 127.0.0.1.
		 */
		final String[] ports;
		final boolean looping;
		/**
		 * Filled by the reader thread; the tests poll it with a timeout.
		 */
		final BlockingQueue<Integer> received = new LinkedBlockingQueue<>();
		/**
		 * Counted down when the reader thread ends; lost is counted down when the connection
		 * reports itself lost.
		 */
		final CountDownLatch terminated = new CountDownLatch(1);
		final CountDownLatch lost = new CountDownLatch(1);
		/**
		 * Written from the connection's thread; the rotation test polls it until it is non-null.
		 */
		String[] sortedPorts;

		IntConnection(boolean looping, String... ports) {
			this.ports = ports;
			this.looping = looping;
		}

		@Override
		protected ConnectionConfig createConfig() {
			ConnectionConfig config = new ConnectionConfig();
			config.hosts = new String[ports.length];
			java.util.Arrays.fill(config.hosts, "127.0.0.1");
			config.ports = ports;
			config.looping = looping;
			return config;
		}

		@Override
		public boolean parseResponse(DataInputStream dis) {
			try {
				received.add(dis.readInt());
				return true;
			} catch (IOException e) {
				return false;
			}
		}

		@Override
		public void onThreadTerminated(String message) {
			terminated.countDown();
		}

		@Override
		public void onAddressesUpdated(String[] hosts, String[] ports) {
			sortedPorts = ports;
		}

		@Override
		public void onConnectionReady() {
		}

		@Override
		public void onConnectionLost() {
			lost.countDown();
		}

		@Override
		public String[] getServerNames() {
			return null;
		}

		@Override
		public void run() {
		}
	}

	/**
	 * Binds an ephemeral port and closes the socket when the try block ends, so nothing listens on
	 * the returned port and connections to it are refused while the port stays unused.
	 */
	static String closedPort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return String.valueOf(s.getLocalPort());
		}
	}

	@Test
	public void connectSendReceiveClose() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			IntConnection conn = new IntConnection(false, String.valueOf(server.getLocalPort()));
			// connect is expected to finish before it returns, so isConnected is already true;
			// accept then takes the connection from the backlog.
			conn.connect();
			assertTrue(conn.isConnected());
			Socket peer = server.accept();

			Packet packet = new Packet() {
				@Override
				public void writeTo(DataOutputStream out) throws IOException {
					out.writeInt(153);
				}
			};
			assertEquals(SendResult.SEND_OK, conn.sendPacket(packet));
			// The peer reads the 153 written by writeTo, which shows that sendPacket reached the
			// socket.
			assertEquals(153, new DataInputStream(peer.getInputStream()).readInt());

			new DataOutputStream(peer.getOutputStream()).writeInt(2334);
			// 2334 passes through parseResponse on the reader thread into received.
			assertEquals(Integer.valueOf(2334), conn.received.poll(5, TimeUnit.SECONDS));

			assertFalse(conn.isClosed());
			conn.close();
			assertTrue(conn.isClosed());
			// close must end the reader thread, which counts down the latch through
			// onThreadTerminated.
			assertTrue(conn.terminated.await(5, TimeUnit.SECONDS));
			assertFalse(conn.isConnected());
			peer.close();
		}
	}

	@Test
	public void encryptedSendLeavesTheCallersBytesPlain() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			IntConnection conn = new IntConnection(false, String.valueOf(server.getLocalPort())) {
				@Override
				protected ConnectionConfig createConfig() {
					ConnectionConfig config = super.createConfig();
					// Turns encryption on for this connection only.
					config.encrypted = true;
					return config;
				}
			};
			conn.connect();
			Socket peer = server.accept();
			byte[] data = { 1, 5, 3 };
			assertEquals(SendResult.SEND_OK, conn.sendBytes(data));
			// sendBytes has to encrypt without changing the caller's array, which must still read
			// 1, 5, 3.
			assertArrayEquals(new byte[] { 1, 5, 3 }, data);
			conn.close();
			peer.close();
		}
	}

	@Test
	public void rotatesToNextAddressThenGivesUp() throws Exception {
		String refused = closedPort();
		try (ServerSocket server = new ServerSocket(0)) {
			String good = String.valueOf(server.getLocalPort());
			// With looping enabled, the refused port comes first and the listening port second.
			IntConnection conn = new IntConnection(true, refused, good);
			conn.connect();
			// accept waits at most 5 s, so the test fails instead of hanging if the good port is
			// never reached.
			server.setSoTimeout(5000);
			Socket peer = server.accept();
			// Waits up to 50 × 100 ms = 5 s for onAddressesUpdated.
			for (int i = 0; i < 50 && conn.sortedPorts == null; i++) {
				Thread.sleep(100);
			}
			// The reported order must put the working port first and the refused one after it.
			assertArrayEquals(new String[] { good, refused }, conn.sortedPorts);
			conn.close();
			peer.close();
		}

		// Both ports are refused, so onConnectionLost must be called within 10 s.
		IntConnection none = new IntConnection(true, closedPort(), closedPort());
		none.connect();
		assertTrue(none.lost.await(10, TimeUnit.SECONDS));
	}

	@Test
	public void latencyProbe() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			LatencyProbe probe = new LatencyProbe("127.0.0.1", String.valueOf(server.getLocalPort()));
			probe.start();
			// join waits for the probe thread to finish, so the results read below are final.
			probe.join();
			assertTrue(probe.isTerminated());
			assertTrue(probe.isReachable());
			// The latency must be under 15000 ms; the unreachable probe below must report exactly
			// 15000.
			assertTrue(probe.getLatency() < 15000L);
		}
		LatencyProbe closed = new LatencyProbe("127.0.0.1", closedPort());
		closed.start();
		closed.join();
		assertFalse(closed.isReachable());
		assertEquals(15000L, closed.getLatency());
	}
}
