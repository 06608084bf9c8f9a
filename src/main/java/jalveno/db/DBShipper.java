/*
 * Manages the app's local database file, named "InBodyDB", under /data/data/<package>/databases.
 * It can test whether that file exists, whether the bundled asset "InBodyDB.db" is present and
 * non-empty, and can copy the asset over the database file in 1 KB chunks. The constructor only
 * logs whether the database exists; copying happens only when copyFromDBInAssetsToDBinApp is
 * called. The copy keeps its streams in fields and closes them through the closer overloads, and
 * the log helpers tag messages with the simple class name.
 */
package jalveno.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBShipper {
	private Context _context = null;
	private String _dbPath, _className, _packageName;

	/**
	 * The installed file has no extension while the asset adds ".db".
	 */
	private final String DB_NAME = "InBodyDB";

	private FileOutputStream _fos = null;
	private InputStream _is = null;
	private BufferedOutputStream _bos = null;
	private BufferedInputStream _bis = null;

	public DBShipper(Context con) {
		_context = con;

		boolean isExist = isExistDB();
		logD("DB(" + DB_NAME + ") Exist : " + isExist);
	}
	
	// Common Utils
	private String getClassName() {
		// Cached lazily; empty counts as unset and is recomputed.
		if (_className == null || "".equals(_className))
			_className = getClass().getSimpleName();
		return _className;
	}

	private String getPackageName() {
		if (_packageName == null || "".equals(_packageName))
			_packageName = _context.getApplicationContext().getPackageName();
		return _packageName;
	}

	private String getDBPath() {
		if (_dbPath == null || "".equals(_dbPath)) {
			// Built once and cached; it must match the path assembled in
			// copyFromDBInAssetsToDBinApp so the existence check sees the copied file.
			_dbPath = "/data/data/" + getPackageName() + "/databases/" + DB_NAME;
		}
		return _dbPath;
	}

	public boolean isExistDB() {
		return isExistDB(getDBPath());
	}

	public boolean isExistDB(String fPath) {
		File dbFile = new File(fPath);
		return dbFile.exists();
	}

	public boolean isExistDBFileInAssets() {
		return isExistDBFileInAssets(DB_NAME + ".db");
	}

	public boolean isExistDBFileInAssets(String fPath) {
		boolean returnState = false;
		AssetManager am = _context.getAssets();
		InputStream is = null;

		try {
			is = am.open(fPath);
			if (is != null) {
				// An asset reporting zero available bytes is treated as absent; either way the
				// stream is closed before returning.
				if (is.available() <= 0) {
					closer(is);
				} else {
					closer(is);
					returnState = true;
				}
			} else {
				closer(is);
			}
		} catch (IOException e) {
			e.printStackTrace();
			closer(is);
		}
		return returnState;
	}

	public void copyFromDBInAssetsToDBinApp() {
		logD("DB(" + DB_NAME + ") Create From DBFile in assets");
		AssetManager am = _context.getAssets();

		// Same location as getDBPath, rebuilt here, with the directory split out so it can be
		// created.
		String dirPath = "/data/data/" + getPackageName() + "/" + "databases";
		String filePath = "/data/data/" + getPackageName() + "/" + "databases" + "/" + DB_NAME;

		File dir = new File(dirPath);
		File file = new File(filePath);

		try {
			_is = am.open(DB_NAME + ".db");
			_bis = new BufferedInputStream(_is);

			// The databases directory may not exist yet on first run, and FileOutputStream cannot
			// create it.
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// An existing file is replaced, so the copy starts from an empty file.
			if (file.exists()) {
				file.delete();
				file.createNewFile();
			}

			_fos = new FileOutputStream(file);
			_bos = new BufferedOutputStream(_fos);

			int read = 0;
			byte[] buffer = new byte[1024];
			// Reads up to 1024 bytes per pass and writes only the count read, e.g. a 2500-byte
			// asset copies 1024, 1024, then 452 bytes before read returns -1.
			while ((read = _bis.read(buffer, 0, 1024)) != -1) {
				_bos.write(buffer, 0, read);
			}

			// Flushed before closing so buffered bytes reach the file.
			_bos.flush();

			_bos.close();
			_fos.close();
			_bis.close();
			_is.close();

		} catch (IOException e) {
			// Errors are logged, not thrown, so the method returns normally either way.
			logE(e.getMessage());
		} finally {
			// Closes streams left open when an exception skipped the closes above; closing an
			// already closed stream of these types has no effect.
			closer(_bos);
			closer(_fos);
			closer(_bis);
			closer(_is);
		}
	}

	/**
	 * Each closer overload ignores null and prints, rather than throws, any close failure, so
	 * cleanup in a finally block cannot raise.
	 */
	public void closer(BufferedInputStream io) {
		if (io != null) {
			try {
				io.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void closer(BufferedOutputStream io) {
		if (io != null) {
			try {
				io.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void closer(FileOutputStream io) {
		if (io != null) {
			try {
				io.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void closer(InputStream io) {
		if (io != null) {
			try {
				io.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each log helper uses the cached class name as tag and swallows any exception from logging.
	 */
	public void logD(String msg) {
		try {
			Log.d(getClassName(), msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logI(String msg) {
		try {
			Log.i(getClassName(), msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logV(String msg) {
		try {
			Log.v(getClassName(), msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logW(String msg) {
		try {
			Log.w(getClassName(), msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logE(String msg) {
		try {
			Log.e(getClassName(), msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null msg throws on toString inside the try, so it is printed as a stack trace instead of
	 * logged.
	 */
	public void logD(Object msg) {
		try {
			Log.d(getClassName(), msg.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logI(Object msg) {
		try {
			Log.i(getClassName(), msg.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logV(Object msg) {
		try {
			Log.v(getClassName(), msg.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logW(Object msg) {
		try {
			Log.w(getClassName(), msg.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logE(Object msg) {
		try {
			Log.e(getClassName(), msg.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
