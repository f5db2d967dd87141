/*
 * Download callback that, on success, unpacks the help archive for the current UI language from
 * savee/help/<language>.zip on external storage into savee/help/<language>/. It then deletes that
 * archive and moves the supplied update file to savee/help/<folderName>/helpupdate.txt, replacing
 * any earlier copy. The language comes from the help fragment's uiConfig, while folderName is
 * passed in separately, so the two folders can differ. The archive is opened by its fixed path
 * rather than through the file argument.
 */
package unnamed;

import android.os.Environment;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.apache.http.Header;

//Handler that extracts the downloaded help archive and stores the help update file
class HelpUpdateDownloader extends FileAsyncHttpResponseHandler{
	final HelpFragment helpFragment;
	private final File updateFile;
	private final String folderName;
	
	HelpUpdateDownloader(HelpFragment helpfragment, File file,String folderName, File updateFile){
		super(file);
		helpFragment = helpfragment;
		this.folderName = folderName;
		this.updateFile = updateFile;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, File file) {
		
		String language = helpFragment.uiConfig.getLanguageCode();
		
		String outputFolder = Environment.getExternalStorageDirectory().toString() + File.separator+"savee/help/"+language+File.separator;
		// For language code en this is <storage>/savee/help/en.zip, which is extracted into
		// <storage>/savee/help/en/.
		String zipFileName = Environment.getExternalStorageDirectory().toString() + File.separator+"savee/help/"+language+".zip";		
	
		try {		
			ZipFile zipFile = new ZipFile(zipFileName);		
			zipFile.extractAll(outputFolder);
						
			File filez = new File(zipFileName);
			if (filez.exists()) {
				filez.delete();
			}	
			
			File dir =new File(Environment.getExternalStorageDirectory().toString() + File.separator+"savee/help/"+folderName+"/helpupdate.txt");
			// Deleting the old copy first frees the path for the rename below.
			if (dir.exists()) {
				dir.delete();
			}	
				
			File dir2 =new File(Environment.getExternalStorageDirectory().toString() + File.separator+"savee/help/"+folderName+"/helpupdate.txt");
			if (updateFile.exists()) {
				// renameTo's boolean result is ignored; if the move fails, the update file stays
				// at its old path.
				updateFile.renameTo(dir2);
			}
						        			
		}
		catch (ZipException e) {
			// On a zip error the archive is still deleted, and the update file is not moved.
			File file2 = new File(zipFileName);
			
			if (file2.exists()) {
				file2.delete();
			}
			
			e.printStackTrace();			
		} 
	}
}
