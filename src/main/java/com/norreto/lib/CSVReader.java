package com.norreto.lib;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CSVReader {

	/**
	 * Reads a UTF-8 CSV file from res/raw: one String[] per line, split at each comma.
	 */
	public static List<String[]> read(Context context, int rawId) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				context.getResources().openRawResource(rawId), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				rows.add(line.split(",", -1));
			}
		} finally {
			reader.close();
		}
		return rows;
	}
}
