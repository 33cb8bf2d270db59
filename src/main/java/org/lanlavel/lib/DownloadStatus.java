/*
 * Enumerates download results: remote file missing, local larger, resumed or new success or
 * failure.
 */
package org.lanlavel.lib;

enum DownloadStatus {
	Remote_File_Noexist,
	Local_Bigger_Remote,
	Download_From_Break_Success,
	Download_From_Break_Failed,
	Download_New_Success,
	Download_New_Failed
}
