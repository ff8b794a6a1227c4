package com.norreto.game.db.csv;

import android.content.Context;

/**
 * A table read from a res/raw CSV file.
 */
public abstract class AbstractCSV {

	protected abstract void loadConfig(Context ctx);
}
