package com.hp.ipg.toolbox.healer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

/** Files, scripts, the log and a loopback listener for the tests. */
public class Fixtures
{
	/** Points the log at a new temp file and returns it. */
	public static File log() throws IOException
	{
		// A fresh temp file per call, so each test reads only its own log lines. deleteOnExit
		// removes it when the JVM ends.
		File f = File.createTempFile("healer_test", ".log");
		f.deleteOnExit();
		LogOutput.createNew(f.getPath());
		return f;
	}

	public static String read(File f) throws IOException
	{
		return new String(Files.readAllBytes(f.toPath()));
	}

	public static File write(File f, String text) throws IOException
	{
		// f must have a parent. Missing folders are made so tests can write nested paths in one
		// call.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
		return f;
	}

	/** A shell script at f that appends its arguments to record. */
	public static File script(File f, File record) throws IOException
	{
		// Each run appends "ran " and its arguments, e.g. "ran stop\n", or "ran \n" with none. It
		// needs /bin/sh. The record path is single-quoted so spaces in it survive.
		write(f, "#!/bin/sh\necho \"ran $*\" >> '" + record + "'\n").setExecutable(true);
		return f;
	}

	/** Takes one HTTP request on 127.0.0.1:5225, the server's shutdown address. */
	public static class ShutdownListener extends Thread
	{
		private ServerSocket server = new ServerSocket();
		private String request = null;

		public ShutdownListener() throws IOException
		{
			// Lets a listener bind 5225 again right after the previous test's socket closed.
			server.setReuseAddress(true);
			// accept gives up after 10 s, so run ends and request() returns null instead of
			// hanging.
			server.setSoTimeout(10000);
			server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 5225));
			start();
		}

		public void run()
		{
			try
			{
				Socket s = server.accept();
				// Only the request line is kept; headers are not read.
				request = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
				// An empty 200 reply lets the client's request complete.
				s.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes());
				s.close();
			}
			catch (IOException e)
			{
			}
		}

		/** The request line that arrived, or null. */
		public String request() throws Exception
		{
			// Waits up to 10 s for the request, then frees the port for the next listener.
			join(10000);
			server.close();
			return request;
		}
	}
}
