package com.fenritor.bin_cvc;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the asset parts name1ext, name2ext ... name{parts}ext as one stream, in order.
 */
public class SplitFileInputStream extends InputStream {
	private final String mName;
	private final String mExt;
	private final int mParts;
	private final AssetManager mAssets;
	private int mPart;
	private InputStream mCurrent;

	public SplitFileInputStream(String name, String ext, int parts, AssetManager assets) throws IOException {
		mName = name;
		mExt = ext;
		mParts = parts;
		mAssets = assets;
		nextPart();
	}

	private boolean nextPart() throws IOException {
		if (mCurrent != null) {
			mCurrent.close();
			mCurrent = null;
		}
		if (mPart >= mParts) {
			return false;
		}
		mPart++;
		mCurrent = mAssets.open(mName + mPart + mExt);
		return true;
	}

	@Override
	public int read() throws IOException {
		byte[] one = new byte[1];
		return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		while (mCurrent != null) {
			int count = mCurrent.read(buffer, offset, length);
			if (count != -1) {
				return count;
			}
			nextPart();
		}
		return -1;
	}

	@Override
	public void close() throws IOException {
		if (mCurrent != null) {
			mCurrent.close();
			mCurrent = null;
		}
	}
}
