package com.pm.stub;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;

/**
 * Stand-in for the ID-card reading service (stubs/): a loopback socket server speaking the app's
 * framing (8-digit zero-padded length, then JSON). A request carries Code, Pattern and
 * SourceBitmap (a Base64 picture); the reply carries Success, ErrorInfo and AttachData with the
 * name and idNumber read from the picture's QR code (see CardPicture).
 */
public class CardReaderService implements Runnable {
	private final ServerSocket server;
	private final Thread thread;

	private CardReaderService(int port) throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress("127.0.0.1", port));
		thread = new Thread(this, "card-reader");
		thread.setDaemon(true);
		thread.start();
	}

	public static CardReaderService start(int port) throws IOException {
		return new CardReaderService(port);
	}

	/** Closes the service; the port is free once its thread has left the pending accept. */
	public void stop() throws IOException, InterruptedException {
		server.close();
		thread.join();
	}

	@Override
	public void run() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				String request = new String(BiosServer.readAll(socket.getInputStream()), StandardCharsets.UTF_8);
				JSONObject reply = new JSONObject();
				String[] card = CardPicture.read(Base64.getMimeDecoder().decode(
						new JSONObject(request.substring(8)).getString("SourceBitmap")));
				reply.put("Success", card != null);
				reply.put("ErrorInfo", card != null ? "" : "未识别到身份证信息");
				reply.put("AttachData", card == null ? JSONObject.NULL
						: new JSONObject().put("name", card[0]).put("idNumber", card[1]));
				String json = reply.toString();
				OutputStream out = socket.getOutputStream();
				out.write((String.format("%08d", json.length()) + json).getBytes(StandardCharsets.UTF_8));
				out.flush();
			} catch (Exception e) {
				// a broken request or a closed server ends this exchange
			}
		}
	}
}
