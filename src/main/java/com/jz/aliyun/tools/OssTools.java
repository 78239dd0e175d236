/*
 * Wraps Alibaba Cloud OSS storage for a single bucket: the factory stores the endpoint, key pair
 * and bucket name, and each upload or copy builds its own OSSClient and shuts it down when done,
 * so no client is shared between calls.
 */
package com.jz.aliyun.tools;

import com.aliyun.oss.OSSClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OssTools {
	private static final Logger logger = LoggerFactory.getLogger(OssTools.class);
	
	private String ENDPOINT;
	private String ACCESS_KEY_ID;
	private String ACCESS_KEY_SECRET;
	private String BUCKET_NAME;
	
	private OssTools(){
	}
	private OssTools(String endpoint,String ossKeyId,String ossKeySecret,String bucketName){
		this.ENDPOINT=endpoint;
		this.ACCESS_KEY_ID=ossKeyId;
		this.ACCESS_KEY_SECRET=ossKeySecret;
		this.BUCKET_NAME=bucketName;
	}
	/**
	 * Each call returns a new instance; nothing is cached.
	 */
	public static OssTools getInstance(String endpoint,String ossKeyId,String ossKeySecret,String bucketName){
		return new OssTools(endpoint, ossKeyId, ossKeySecret,bucketName);
	}
	
	// 上传文件到oss
	public void upload(String localPath, String ossPath) throws FileNotFoundException {
		logger.info("aliyun upload file : {} => {}", localPath, ossPath);

		// A missing local file throws FileNotFoundException here, before any client is created.
		InputStream inputStream = new FileInputStream(new File(localPath));

		try {
			upload(inputStream, ossPath);
		} finally {
			// Closing in finally releases the file even when the upload fails; a close error is
			// only logged, so any upload exception still propagates.
			try {
				inputStream.close();
			} catch (IOException e) {
				logger.warn("failed to close local file : {}", localPath, e);
			}
		}
	}

	// 上传文件到oss
	public void upload(InputStream inputStream, String ossPath) throws FileNotFoundException {

		// The stream is not closed here; the caller owns it.
		OSSClient ossClient = new OSSClient(ENDPOINT, ACCESS_KEY_ID, ACCESS_KEY_SECRET);

		try {
			ossClient.putObject(BUCKET_NAME, ossPath, inputStream);
		} finally {
			// Shutdown runs even if putObject throws.
			ossClient.shutdown();
		}

	}

	// 复制文件到oss
	public void copy(String oldPath, String newPath) throws FileNotFoundException {
		logger.info("aliyun copy file : {} => {}", oldPath, newPath);

		OSSClient ossClient = new OSSClient(ENDPOINT, ACCESS_KEY_ID, ACCESS_KEY_SECRET);

		try {
			// The source and the target are both in the configured bucket.
			ossClient.copyObject(BUCKET_NAME, oldPath, BUCKET_NAME, newPath);
		} finally {
			ossClient.shutdown();
		}
	}
}
