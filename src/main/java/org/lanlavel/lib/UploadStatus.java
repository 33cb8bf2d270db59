package org.lanlavel.lib;

/**
	 * 上传状态
	 */
	enum UploadStatus{
		/**.
		 * 上传目录文件失败
		 */
		Create_Directory_Fail,
		
		/**.
		 * 远程已经存在相同文件
		 */
		File_Exits,
		
		/**.
		 * 远程文件大于本地文件
		 */
		Remote_Bigger_Local,
		
		/**.
		 * 断点续传失败
		 */
		Upload_From_Break_Failed,
		
		/**.
		 * 删除服务器断点续传文件失败
		 */
		Delete_Remote_Faild,
		
		/**.
		 * 上传目录文件成功
		 */
		Create_Directory_Success,
		
		/**.
		 * 断点续传成功
		 */
		Upload_From_Break_Success,  
		
		/**.
		 * 上传文件成功
		 */
		Upload_New_File_Success,
		
		/**.
		 * 上传文件失败
		 */
		Upload_New_File_Failed
	}
