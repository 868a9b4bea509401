package com.evdevel.petsay.model;

import java.io.Serializable;

/**
 * 
 * @Description: 服务器最新版本的信息
 */
public class ResultVersion implements Serializable {
	public long id;// 最新版本编号
	/**
	 * Build number, distinct from id and version_int.
	 */
	public long svn;
	public int version_int;// 版本号
	public String version_txt;

	public int client_type;// 客户端类型

	public String explain;// 更新说明
	public String app_file;// apk的安装地址

	/**
	 * Checksum for the file at app_file.
	 */
	public String app_file_md5;// apk文件md5

	public String tgz_file;

	/**
	 * Checksum for the file at tgz_file.
	 */
	public String tgz_file_md5;

	public int is_del;// 是否已删除

	public long create_time;// 创建时间

}
