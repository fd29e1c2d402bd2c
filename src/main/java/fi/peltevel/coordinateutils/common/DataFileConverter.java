package fi.peltevel.coordinateutils.common;

import java.io.File;
import java.io.Serializable;
import java.net.URL;
import java.util.Map;

/**
 * Converter that is dependent on remote data files.
 * 
 */
public interface DataFileConverter extends Serializable {


  /**
   * Keys are data file names, the same keys used for the local cache file map.
   */
  Map<String, URL> getDataFileURLs();
  Map<String, File> getLocalCacheFiles();
  void setLocalCacheFiles(Map<String,File> localCacheFiles);
  
}
