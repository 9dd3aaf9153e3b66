/*
 * Reads or writes one text file off the UI thread, using the windows-1252 charset. It refuses any
 * file name that resolves outside the given directory. The caller builds the task with a task
 * type, then executes it with path, file name and contents. When the work is done, onPostExecute
 * looks up a public method named callBackMethod on a HybridApplication caller and calls it through
 * reflection. That call passes the shared result flag, the WebViewActivity and the JavaScript
 * function name, and for reads also the contents and the file name.
 */
package com.renvazo.catalog;

import android.os.AsyncTask;

import com.renvazo.helper.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.io.IOUtils;

public class ReadWriteToFileTask extends AsyncTask<String, Integer, Boolean>
{

	/**
	 * Set by readFromFile or writeToFile, returned from doInBackground, and passed to the
	 * callback; it starts false, so reading a missing file reports false.
	 */
	boolean result;
	static final int taskType_write = 0;
	static final int taskType_read = 1;
	/**
	 * Stays -1 unless the constructor sets it; any value other than 0 or 1 skips both the file
	 * work and the callback.
	 */
	int taskType = -1;
	private String fileContents;
	private WebViewActivity wva;
	private String jsFunction;
	private String fileName;
	Object callingObj;
	private String callBackMethod;

	public ReadWriteToFileTask( Object callingObj, String callBackMethod, int taskTypeReadFile, WebViewActivity wva, String jsFucntionName)
	{
		this.callingObj = callingObj;
		this.callBackMethod = callBackMethod;
		this.taskType = taskTypeReadFile;
		this.wva = wva;
		this.jsFunction = jsFucntionName;
	}

	@Override
	protected Boolean doInBackground( String... data)
	{
		// All three arguments are required even for a read, where the third is ignored; fewer than
		// three throws ArrayIndexOutOfBoundsException.
		String localpath = data[0];
		String filename = data[1];
		String filecontents = data[2];
		if( taskType == taskType_write)
			writeToFile( localpath, filename, filecontents);
		else if( taskType == taskType_read)
			fileContents = readFromFile( localpath, filename);
		return result;
	}

	/*
	 * Reads the contents of the given file; returns null if it does not exist or cannot be read
	 */
	private String readFromFile( String path, String filename)
	{
		String fileContent = null;
		fileName = filename;
		FileInputStream fin = null;
		try
		{
			/*
			 * The complete file name (which is contains filepath+filename)
			 * is read using filepath and filename from storage, contents of which is read as inputstream
			 */
			File file = new File( path, filename);
			// new File(path, "") gives the directory itself as the base for the containment check.
			if( !isWithinDirectory( new File( path, ""), file))
			{
				Log.e( "ReadWriteToFileTask - readFromFile", "Failed to read file " + filename + ":: outside of " + path);
				result = false;
				return null;
			}
			// If the file is missing, fileContent stays null and result keeps whatever value it
			// had, false on a fresh task.
			if( file.exists())
			{
				fin = new FileInputStream( file);
				byte[] bfindata = IOUtils.toByteArray( fin);
				fileContent = new String( bfindata, "windows-1252");
				Log.d( "ReadWriteToFileTask - readFromFile", filename + " : The data from local store is:" + fileContent);
				result = true;
			}
			else
				Log.d( "ReadWriteToFileTask - readFromFile", filename + " : The data from local store in else - block is:" + fileContent);
		}
		catch (Exception e)
		{
			Log.e( "ReadWriteToFileTask - readFromFile", "Failed to read file " + filename + "::" + e.toString());
			result = false;
			return null;
		}
		finally
		{
			// A failure while closing discards content that was already read and reports false.
			if( fin != null)
			{
				try
				{
					fin.close();
				}
				catch (IOException e)
				{
					Log.e( "ReadWriteToFileTask - readFromFile", "Exception when reading  " + filename + "::" + e.toString());
					result = false;
					return null;
				}
			}
		}
		return fileContent;
	}

	/*
	 * Writes the given string to the file, replacing any existing file of that name
	 */
	private void writeToFile( String path, String filename, String data)
	{
		FileOutputStream fos = null;
		OutputStreamWriter writer = null;
		fileName = filename;
		try
		{
			/* Checks if the directory name in path exists or not in the system storage. If not then it is created */
			File filePath = new File( path);
			if( filePath.exists())
			{
			}
			else
			{
				// mkdir creates only the last path level; if that fails, it is only logged, and
				// opening the stream below then throws FileNotFoundException, caught as a failed
				// write.
				if( filePath.mkdir())
				{
					Log.d( "ReadWriteToFileTask - writeToFile", "Directory is created");
				}
				else
					Log.d( "ReadWriteToFileTask - writeToFile", "Failed to create directory!");
			}

			File fileToBeDeleted = new File( path, filename);
			if( !isWithinDirectory( new File( path, ""), fileToBeDeleted))
			{
				Log.e( "ReadWriteToFileTask - writeToFile", filename + " is outside of " + path);
				result = false;
				return;
			}
			if( fileToBeDeleted.exists())
			{
				boolean deletedFileStatus = fileToBeDeleted.delete();
				Log.d( "ReadWriteToFileTask - writeToFile", filename + "already exists. Is deleted - " + deletedFileStatus);
			}
			File file = new File( path, filename);
			fos = new FileOutputStream( file);
			writer = new OutputStreamWriter( fos, "windows-1252");
			// With null data the file is still created empty and the write counts as successful.
			if( data != null)
			{
				writer.write( data);
			}
			result = true;
		}
		catch (FileNotFoundException e)
		{
			Log.e( "ReadWriteToFileTask - writeToFile", filename + "Exception - " + e.toString());
			result = false;
		}
		catch (IOException e)
		{
			Log.e( "ReadWriteToFileTask - writeToFile", filename + "Exception - " + e.toString());
			result = false;
		}
		catch (Exception e)
		{
			Log.e( "ReadWriteToFileTask - writeToFile", filename + "Exception - " + e.toString());
			result = false;
		}
		finally
		{
			// Closing the writer flushes its encoded buffer to the stream, so a failure here means
			// the data may be incomplete.
			if( writer != null)
				try
				{
					writer.close();
				}
				catch (Exception e)
				{
					// the buffered data was not written
					result = false;
				}
			if( fos != null)
				try
				{
					fos.close();
				}
				catch (Exception e2)
				{
				}
		}
	}

	/**
	 * Compares canonical paths, so ".." and links are resolved first. For example, base "/d/files"
	 * becomes "/d/files/", so "../x" resolving to "/d/x" fails, and a sibling "/d/filesX" fails
	 * too thanks to the appended separator.
	 */
	private static boolean isWithinDirectory( File baseDir, File file) throws IOException
	{
		String basePath = baseDir.getCanonicalPath();
		if( !basePath.endsWith( File.separator))
			basePath = basePath + File.separator;
		return file.getCanonicalPath().startsWith( basePath);
	}

	@Override
	protected void onPostExecute( Boolean isCurrentLogoRead)
	{
		// Only a HybridApplication caller is called back; any other caller gets no notification.
		if( callingObj instanceof HybridApplication)
		{
			try
			{
				if( taskType == taskType_write)
				{
					// getMethod finds only public methods whose parameters are exactly (Boolean,
					// WebViewActivity, String), so the callback must match this signature.
					Class[] MParams = new Class[] { Boolean.class,WebViewActivity.class,String.class};
					Method m;
					m = ((HybridApplication) callingObj).getClass().getMethod( callBackMethod, MParams);
					m.invoke( (HybridApplication) callingObj, result,wva,jsFunction);
				}
				else if( taskType == taskType_read)
				{
					// For reads the callback must take (Boolean, String, WebViewActivity, String,
					// String): the result, the contents (null on failure), the activity, the
					// function name and the file name.
					Class[] MParams = new Class[] { Boolean.class,String.class,WebViewActivity.class,String.class,String.class};
					Method m;
					m = ((HybridApplication) callingObj).getClass().getMethod( callBackMethod, MParams);
					m.invoke( (HybridApplication) callingObj, result,fileContents,wva,jsFunction,fileName);
				}
			}
			catch (SecurityException e)
			{
				// Any lookup or invocation failure is only printed, so the caller simply never
				// hears back.
				e.printStackTrace();
			}
			catch (NoSuchMethodException e)
			{
				e.printStackTrace();
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			catch (InvocationTargetException e)
			{
				e.printStackTrace();
			}
			catch (Exception e){
				e.printStackTrace();
			}

		}

	}

}
