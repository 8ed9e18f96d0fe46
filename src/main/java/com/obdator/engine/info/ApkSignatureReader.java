package com.obdator.engine.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads the signature files (.RSA or .DSA) within an APK. Each signature file
 * is stored as an EncodedFile holding its name, its bytes and the MD5 hash of
 * its certificate.
 */
final class ApkSignatureReader {
	/**
	 * Gets the signature(s) of a specified package.
	 * 
	 * @param context
	 *            Context
	 * @param packageName
	 *            Package name for which to get signature(s)
	 * @return ArrayList of EncodedFile containing package's signature(s), or
	 *         null if the package or its APK can't be read
	 */
	static ArrayList<EncodedFile> getSignatures(Context context,
			String packageName) {
		// Stays null when no PackageManager is available, so callers get null rather than an empty
		// list in that case.
		ArrayList<EncodedFile> encodedSignatures = null;
		PackageManager packageManager = context.getPackageManager();
		if (packageManager != null) {
			try {
				// get the information about the APK
				ApplicationInfo ai = packageManager.getApplicationInfo(
						packageName, 0);
				// sourceDir is the path of the installed APK file, which readSignatures opens as a
				// zip archive.
				String apk = ai.sourceDir;
				encodedSignatures = readSignatures(apk);
			} catch (PackageManager.NameNotFoundException e) {
				// An unknown package name gives null, the same result as an APK that can't be
				// read.
				encodedSignatures = null;
			}
		}

		return encodedSignatures;
	}

	/**
	 * Read and extract the signature(s) from the specified APK.
	 * 
	 * @param pathToApk
	 *            Path to APK from which to read the signature
	 * @return ArrayList of EncodedFile objects which contain signature(s) from
	 *         the specified APK, or null if the APK can't be read
	 */
	static ArrayList<EncodedFile> readSignatures(String pathToApk) {
		// use a ZipInputStream to extract the necessary files in the APK
		ZipInputStream zipStream = null;
		FileInputStream apkStream = null;

		// list of just the signature files
		ArrayList<EncodedFile> signatures = new ArrayList<EncodedFile>();

		// signatures starts as an empty list and becomes null only on FileNotFoundException or
		// IOException, so an APK with no signature files returns an empty list.
		try {
			apkStream = new FileInputStream(pathToApk);
			zipStream = new ZipInputStream(apkStream);

			// Entries are matched by substring and case, so any name containing ".RSA" or ".DSA"
			// qualifies, while ".rsa" does not.
			ZipEntry zipEntry = null;

			// loop over each entry in the zip file to find signature file
			while ((zipEntry = zipStream.getNextEntry()) != null) {
				// skip directories
				if (!zipEntry.isDirectory()) {
					// if the file name contains the RSA or DSA file signature
					if (zipEntry.getName().contains(".RSA")
							|| zipEntry.getName().contains(".DSA")) {
						// read and get the signature file's bytes
						byte[] buffer = new byte[4096];
						ByteArrayOutputStream sigOutputStream = new ByteArrayOutputStream();
						BufferedOutputStream out = new BufferedOutputStream(
								sigOutputStream, 4096);
						int count;
						// read returns -1 at the end of the current entry, not of the whole
						// archive, so this copies exactly one entry's bytes.
						while ((count = zipStream.read(buffer, 0,
								buffer.length)) != -1) {
							out.write(buffer, 0, count);
						}
						// Flushing before toByteArray moves the bytes still held in the 4096-byte
						// buffer into sigOutputStream.
						out.flush();
						out.close();
						// add a new EncodedFile that contains the file's name
						// and bytes
						signatures.add(new EncodedFile(zipEntry.getName(),
								sigOutputStream.toByteArray()));
						zipStream.closeEntry();
					}
				}
			}

			// compute the checksum
			if (signatures.size() > 0) {
				// Hashes are computed only when at least one signature file was found.
				computeCertHashes(signatures);
				storeSignatures(pathToApk, signatures);
			}
		} catch (FileNotFoundException fnf) {
			signatures = null;
		} catch (IOException ioe) {
			signatures = null;
		} finally {
			// apkStream is closed separately below because it may already be open while zipStream
			// is still null.
			if (zipStream != null) {
				try {
					zipStream.close();
				} catch (Exception e) {
					zipStream = null;
				}
			}

			if (apkStream != null) {
				try {
					apkStream.close();
				} catch (Exception e) {
					apkStream = null;
				}
			}
		}
		return signatures;
	}

	private static void storeSignatures(String apk,
			ArrayList<EncodedFile> signatures) {
	}

	/*
	 * Compute the MD5 hash of the X509 certificate(s) contained in the
	 * encodedCerts. The certificate hash is stored in the checksum field of the
	 * EncodedFile.
	 */
	private static void computeCertHashes(ArrayList<EncodedFile> encodedCerts) {
		ArrayList<EncodedFile> files = encodedCerts;
		for (int i = 0; i < files.size(); i++) {
			// reconstruct the encoded X509 Certificate
			ByteArrayInputStream instream = new ByteArrayInputStream(files
					.get(i).getData());
			Collection<? extends Certificate> sigs = null;
			try {
				// obtain an X509 cert object from CertificateFactory
				CertificateFactory certFact = CertificateFactory
						.getInstance("X509");
				sigs = certFact.generateCertificates(instream);
			} catch (CertificateException ignored) {
				files.get(i).setChecksum(null);
			}
			// to confirm we got at least one certificate
			if (sigs == null || sigs.isEmpty()) {
				// Covers both a parse failure, where sigs is still null, and data holding no
				// certificates.
				files.get(i).setChecksum(null);
			} else {
				Certificate[] certs = new Certificate[sigs.size()];
				sigs.toArray(certs);
				// process every certificate present
				for (int ii = 0; ii < certs.length; ii++) {
					// Each certificate overwrites the checksum, so a file with several
					// certificates keeps the last one's hash, and a failure on a later certificate
					// resets it to null.
					try {
						byte[] certBytes = ((X509Certificate) certs[ii])
								.getEncoded();
						MessageDigest md = MessageDigest.getInstance("MD5");
						byte[] digest = md.digest(certBytes);
						StringBuffer sb = new StringBuffer();
						for (int iii = 0; iii < digest.length; iii++) {
							// Masking with 0xFF keeps a negative byte from sign-extending: byte -1
							// gives "ff", not "ffffffff". A byte of 0x0A gives "a", padded below
							// to "0a", so the 16-byte MD5 always becomes 32 hex characters.
							String hx = Integer
									.toHexString(0xFF & digest[iii]);
							if (hx.length() == 1) {
								sb.append("0");
							}
							sb.append(hx);
						}
						// store the hex representation of the certificate hash
						files.get(i).setChecksum(sb.toString());
					} catch (ClassCastException e) {
						// Thrown when a certificate isn't an X509Certificate.
						files.get(i).setChecksum(null);
					} catch (CertificateEncodingException e) {
						files.get(i).setChecksum(null);
					} catch (NoSuchAlgorithmException e) {
						files.get(i).setChecksum(null);
					}
				}
			}
		}
	}
}
