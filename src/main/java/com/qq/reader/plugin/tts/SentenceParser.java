/*
 * Base for parsers that turn a read chunk into sentences on a data source, with subclasses
 * supplying paraFindSentence. It offers a ready marker of type 7, a line-break test and a
 * leading-whitespace trimmer.
 */
package com.qq.reader.plugin.tts;

import com.qq.ttsengine.DataSource;
import com.tencent.mars.xlog.Log;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import chunk.ReadChunk;

import speech.TtsSpeakParams;

/**
 * 段落分句
 */
public abstract class SentenceParser {

	private final static String regularExpressions = "([\\r\\n\u2029]+)";
	/**
	 * Matches runs of carriage return, line feed or paragraph separator U+2029.
	 */
	private final Pattern mPattern = Pattern.compile("([\\r\\n\u2029]+)");

	private final static String puctuationTailExpressions = "([\\r\\n\u2029\u3000\u00A0 ]+)";
	/**
	 * Adds ideographic space U+3000, no-break space U+00A0 and plain space to the line-break set.
	 */
	private final Pattern mTailPattern = Pattern.compile("([\\r\\n\u2029\u3000\u00A0 ]+)");

	/**
	 * Format code set by each subclass, such as 1 for EPUB.
	 */
	protected int mType;

	public TtsSpeakParams getReadyFlag() {
		TtsSpeakParams output = new TtsSpeakParams();
		output.setType(7);
		return output;
	}

	/**
	 * 文本中是否含有换行符；tail为true时也匹配各类空白符
	 */
	public boolean isFindPunctuation(CharSequence string, boolean tail) {
		if (tail) {
			Matcher m = mTailPattern.matcher(string);
			return m.find();
		} else {
			Matcher m = mPattern.matcher(string);
			return m.find();
		}
	}

	public abstract void paraFindSentence(ReadChunk pDialog, DataSource holderQueue);

	/**
	 * Skips leading chars up to space or U+2029, then drops that prefix's encoded byte count from
	 * the encoded text. Example: "  ab" in UTF-8 drops 2 bytes and gives "ab". An empty input or
	 * one with no leading whitespace comes back unchanged, an all-whitespace input gives an empty
	 * string, and an unsupported encoding returns the source.
	 */
	public String trimStart(String source, String encode) {
		try {
			byte[] srcencoded = source.getBytes(encode);
			int i = source.length() - 1;
			int st = 0;
			int len = i;
			while ((st <= len) && ((source.charAt(st) <= ' ') || (source.charAt(st) == '\u2029'))) {
				st++;
			}
			if (st == 0) {
				return source;
			} else {
				int substrbytenums = source.substring(0, st).getBytes(encode).length;
				byte[] validencoded = new byte[srcencoded.length - substrbytenums];
				System.arraycopy(srcencoded, substrbytenums, validencoded, 0, validencoded.length);
				return new String(validencoded, encode);
			}

		} catch (UnsupportedEncodingException e) {
			// 忽略，返回原字符串
			String tag = "SentenceParser";
			String uubody = null;
			String key = null;
			Log.printErrStackTrace(tag, e, uubody, key);
			e.printStackTrace();
			return source;
		}
	}

	public int getType() {
		return mType;
	}

}
