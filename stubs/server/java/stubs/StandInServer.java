package stubs;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server base, for tests and local runs only (not part of the app): listens on a host of
 * this machine, serves each connection on its own thread until the peer closes.
 */
public abstract class StandInServer implements Runnable {
	private final ServerSocket serverSocket;
	private final List<Socket> clients = new ArrayList<>();
	private volatile boolean closed;
	private Thread acceptor;

	protected StandInServer(String host, int port) throws IOException {
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(host, port));
	}

	public StandInServer start() {
		acceptor = new Thread(this, getClass().getSimpleName());
		acceptor.setDaemon(true);
		acceptor.start();
		return this;
	}

	public String getHost() {
		return serverSocket.getInetAddress().getHostAddress();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** Connections open now, this one included. */
	protected int clientCount() {
		synchronized (clients) {
			return clients.size();
		}
	}

	@Override
	public void run() {
		while (!closed) {
			try {
				Socket socket = serverSocket.accept();
				Thread thread = new Thread(() -> handle(socket), getClass().getSimpleName() + "-client");
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
				if (!closed) {
					e.printStackTrace();
				}
			}
		}
	}

	private void handle(Socket socket) {
		synchronized (clients) {
			clients.add(socket);
		}
		try {
			serve(socket);
		} catch (IOException e) {
			// the peer went away
		} finally {
			synchronized (clients) {
				clients.remove(socket);
			}
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	public void close() throws IOException {
		closed = true;
		serverSocket.close();
		// the socket listens on until the accepting thread has left accept(); a server started next may bind the port at once
		try {
			acceptor.join();
		} catch (InterruptedException e) {
			throw new java.io.InterruptedIOException();
		}
	}

	/** Serves one connection; returns or throws when it is done. */
	protected abstract void serve(Socket socket) throws IOException;
}
