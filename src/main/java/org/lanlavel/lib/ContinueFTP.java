/*
 * Wraps one FTPClient: connect logs in and sets passive binary mode, download fetches one file,
 * and disconnect logs out. A resume asks the server to start at the local file's length and
 * appends to that file. Progress is the public field, updated as bytes arrive. IO errors reach the
 * caller as IOException, while expected failures come back as a DownloadStatus.
 */
package org.lanlavel.lib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * FTP 下载, 本地已有部分文件时断点续传.
 */
public class ContinueFTP {

	//当前文件的下载进度 (百分比 0..100)
	public int progress = 0;

	private FTPClient ftpClient = new FTPClient();

	public boolean connect(String host, int port, String user, String password) throws IOException
	{
		ftpClient.connect(host, port);
		// A refused greeting or a failed login disconnects before returning false, so no half-open
		// session is left.
		if (FTPReply.isPositiveCompletion(ftpClient.getReplyCode())
				&& ftpClient.login(user, password)) {
			ftpClient.enterLocalPassiveMode();
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			return true;
		}
		disconnect();
		return false;
	}

	public DownloadStatus download(String remotePath, String localPath) throws IOException
	{
		FTPFile[] files = ftpClient.listFiles(remotePath);
		// listFiles on a file path gives that one file; zero or several matches are treated as a
		// missing file.
		if (files.length != 1)
			return DownloadStatus.Remote_File_Noexist;
		long remoteSize = files[0].getSize();

		File f = new File(localPath);
		long localSize = f.exists() ? f.length() : 0;
		// A local file larger than the remote one cannot be a partial copy, so nothing is fetched.
		if (localSize > remoteSize)
			return DownloadStatus.Local_Bigger_Remote;
		boolean resume = localSize > 0;

		ftpClient.setRestartOffset(localSize);
		InputStream in = ftpClient.retrieveFileStream(remotePath);
		if (in == null)
			return resume ? DownloadStatus.Download_From_Break_Failed : DownloadStatus.Download_New_Failed;
		FileOutputStream out = new FileOutputStream(f, resume);
		long done = localSize;
		// Starts from the share already on disk: 300 of 1200 bytes local gives 25 before any new
		// byte arrives.
		progress = remoteSize > 0 ? (int)(done * 100 / remoteSize) : 0;
		try {
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				done += len;
				if (remoteSize > 0)
					progress = (int)(done * 100 / remoteSize);
			}
		} finally {
			out.close();
			in.close();
		}
		// completePendingCommand reads the server's reply to the transfer and must come after the
		// stream is closed; the byte count must also equal the listed size exactly.
		boolean ok = ftpClient.completePendingCommand() && done == remoteSize;
		if (resume)
			return ok ? DownloadStatus.Download_From_Break_Success : DownloadStatus.Download_From_Break_Failed;
		return ok ? DownloadStatus.Download_New_Success : DownloadStatus.Download_New_Failed;
	}

	public void disconnect() throws IOException
	{
		if (ftpClient.isConnected()) {
			try {
				ftpClient.logout();
			} finally {
				ftpClient.disconnect();
			}
		}
	}

	//服务器上文件的字节数; 文件不存在时返回 0
	public long GetFtpFileSize(String remotePath) throws IOException
	{
		FTPFile[] files = ftpClient.listFiles(remotePath);
		if (files.length != 1)
			return 0;
		return files[0].getSize();
	}
}
