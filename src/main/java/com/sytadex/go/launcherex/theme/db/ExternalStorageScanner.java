/*
 * Background thread that records or checks an unlock flag in Os7/purchase.txt on external storage.
 * The file holds one line: the text "true" encrypted with a key made from the package name and a
 * key suffix. In read mode the thread decrypts the first line and calls the listener with true
 * when it matches; otherwise it writes the flag when storage is writable. writePurchaseFile does
 * the same write synchronously on the caller's thread, using the stored context for the key.
 */
package com.sytadex.go.launcherex.theme.db;

import android.content.Context;
import android.os.Environment;

import com.sytadex.go.launcherex.theme.cover.util.ErrorLogger;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.CryptoUtil;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.KeyHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 
 * <br>类描述:扫描Sdcard下的购买信息
 */
public class ExternalStorageScanner extends Thread {

	private ScanListener listener;
	private Context context;
	
	/**
	 * Guards start, because a Thread can be started only once, so later scan requests on the same
	 * instance are ignored. It is never reset.
	 */
	private boolean running;
	/**
	 * Chooses the run path; the Context constructor leaves it false and the listener null.
	 */
	private boolean readMode;
	
	/**
	 * 读取模式
	 * @param readMode 是否為讀取模式， true: 檢查是否購買過
	 * 			false: 寫入購買信息
	 * @param scanListener 通知listener
	 */
	public ExternalStorageScanner(boolean readMode, ScanListener scanListener) {
		this.readMode = readMode;
		this.listener = scanListener;
	}
	
	public ExternalStorageScanner(Context context) {
		this.context = context;
	}
	
	public void startScan(boolean readMode) {
		// Starts only when the argument is true, yet the run path still follows the readMode
		// field.
		if (readMode && !running) {
			running = true;
			start();
		}
	}
	
	public void startScanNow() {
		if (!running) {
			running = true;
			start();
		}
	}
	
	@Override
	public void run() {
		try {
			String state = Environment.getExternalStorageState();
			// 判断sdcard是否可读
			// SDCard是否可写
			boolean canRead = false;
			boolean canWrite = false;
			// Any other storage state leaves both flags false, so run does nothing.
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				// 可读可写
				canRead = true;
				canWrite = true;
			} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				// 只可读
				canRead = true;
				canWrite = false;
			}

			if (readMode) {
				if (canRead) {
					readPurchaseFile();
				}
			} else {
				if (canWrite) {
					writeDefaultPurchase();
				}
			}
		} catch (Exception e) {
			ErrorLogger.log("ExternalStorageScanner", e);
		}
		// The thread was created without a Runnable, so this call does nothing further.
		super.run();
	}
	
	/**
	 * <br>功能简述:保存购买信息
	 */
	public void writePurchaseFile() {
		try {
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				File sdcard = Environment.getExternalStorageDirectory();
				// mkdir creates only this one level below the storage root.
				File dir = new File(sdcard.getAbsolutePath() + "/Os7");
				if (!dir.exists()) {
					dir.mkdir();
				}

				File purchase = new File(dir.getAbsolutePath() + "/purchase.txt");
				if (!purchase.exists()) {
					try {
						purchase.createNewFile();
					} catch (IOException e) {
						ErrorLogger.log("ExternalStorageScanner", e);
					}
				}

				BufferedWriter writer = null;
				try {
					// FileWriter truncates, so the file ends up holding just the new encrypted
					// value.
					writer = new BufferedWriter(new FileWriter(purchase));
					String content = CryptoUtil.encrypt("true",
							"com.evrotia.goscreenlock.bigtheme.colorfuldays" + KeyHelper.getKeySuffix(context));
					writer.write(content);
				} catch (FileNotFoundException e) {
					ErrorLogger.log("ExternalStorageScanner", e);
				} catch (IOException e) {
					ErrorLogger.log("ExternalStorageScanner", e);
				} finally {
					if (writer != null) {
						try {
							writer.close();
						} catch (IOException e) {
							ErrorLogger.log("ExternalStorageScanner", e);
						}
					}
				}
			}
		} catch (Exception e) {
			// 其他异常忽略
		}
	}

	/**
	 * Unlike writePurchaseFile, this runs only on the scanner thread after run has found the
	 * storage writable, and it derives the key with a null context, the same way readPurchaseFile
	 * does.
	 */
	private void writeDefaultPurchase() {
		File sdcard = Environment.getExternalStorageDirectory();
		File dir = new File(sdcard.getAbsolutePath() + "/Os7");
		if (!dir.exists()) {
			dir.mkdir();
		}

		File purchase = new File(dir.getAbsolutePath() + "/purchase.txt");
		if (!purchase.exists()) {
			try {
				purchase.createNewFile();
			} catch (IOException e) {
				ErrorLogger.log("ExternalStorageScanner", e);
			}
		}

		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(purchase));
			String content = CryptoUtil.encrypt("true",
					"com.evrotia.goscreenlock.bigtheme.colorfuldays" + KeyHelper.getKeySuffix((Context) null));
			writer.write(content);
		} catch (FileNotFoundException e) {
			ErrorLogger.log("ExternalStorageScanner", e);
		} catch (IOException e) {
			ErrorLogger.log("ExternalStorageScanner", e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					ErrorLogger.log("ExternalStorageScanner", e);
				}
			}
		}
	}

	private void readPurchaseFile() {
		// Without a listener there is no one to notify, so the file is not read.
		if (listener != null) {
			File sdcard = Environment.getExternalStorageDirectory();
			File dir = new File(sdcard.getAbsolutePath() + "/Os7");
			if (dir.exists() && dir.isDirectory()) {
				File purchase = new File(dir.getAbsolutePath() + "/purchase.txt");
				if (purchase.exists()) {
					BufferedReader reader = null;
					try {
						reader = new BufferedReader(new FileReader(purchase));
						// Only the first line is decrypted; an empty file gives null, and the
						// resulting exception falls through to run's catch-all.
						String content = reader.readLine();
						content = CryptoUtil.decrypt(content,
								"com.evrotia.goscreenlock.bigtheme.colorfuldays" + KeyHelper.getKeySuffix((Context) null));
						// Nothing is reported when the flag is absent or not "true"; the listener
						// hears only the positive case.
						if (content.trim().toLowerCase().equals("true")) {
							listener.onUnlockChecked(true);
						}
					} catch (FileNotFoundException e) {
						ErrorLogger.log("ExternalStorageScanner", e);
					} catch (IOException e) {
						ErrorLogger.log("ExternalStorageScanner", e);
					} finally {
						if (reader != null) {
							try {
								reader.close();
							} catch (IOException e) {
								ErrorLogger.log("ExternalStorageScanner", e);
							}
						}
					}
				}
			}
		}

	}
}
