package com.solvato.preferences;

import com.bley.nativeX.Native_HC;
import com.solvato.itunes.ITunesLocator;
import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.main.view.skinning.DefaultSkin;
import com.solvato.main.view.skinning.DefaultSkinsMapBasic;
import com.solvato.main.view.skinning.DefaultSkinsMapFree;
import com.solvato.main.view.skinning.DefaultSkinsMapHome;
import com.solvato.main.view.skinning.DefaultSkinsMapProfessional;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.SearchType;
import com.solvato.options.FATableDoubleClickActions;
import com.solvato.options.SetupDialogActions;
import com.solvato.util.HC_UI;
import com.solvato.util.UMS;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;

public class SystemPreferences extends SolvaToPreferences
{

  public int audio_getLatencyDefault() {
    return 20;
  }
  public int audio_getInputLatencyDefault() {
    return 60;
  }
  public boolean isAntialiased() {
    return true;
  }
  /**
   * Set active main mode
   */
  public void g_setMainMode(MainMode modeUID)
  {
    // The stored number is read back by gui_getMainMode as a position in MainMode.values(), so
    // each constant's value has to equal its ordinal.
    userPrefs.putInt("g.switchmode", modeUID.value);
  }
  /**
   * return MainMode
   * @see MainMode
   */
  public MainMode gui_getMainMode()
  {
    int index = userPrefs.getInt("g.switchmode", MainMode.MAINMODE_MIXER.value);
    // Stored modes that cannot be restored fall back to the mixer: numbers past the last constant,
    // the external iTunes mode in every case, and the external VST mode while the app version
    // compares at or below "4.0.0".
    if(index>=MainMode.values().length || index==MainMode.MAINMODE_EXTERNAL_ITUNES.value
        || (index==MainMode.MAINMODE_EXTERNAL_VST.value&&UMS.compareVersions(getInstance().getAppVersion(), "4.0.0")<=0)){
      index = MainMode.MAINMODE_MIXER.value;
    }
    MainMode mode = MainMode.values()[index];
    return mode;
  }
  // ---------------------------------------------------------------------------
  // FILE ARCHIVE-panel methods
  // ---------------------------------------------------------------------------
  public void fa_set_selected_group(String path)
  {
    synchronized (this)
    {
      userPrefs.put( "fa.set_selected_group" , path);
    }
  }
  public String fa_get_selected_group()
  {
    synchronized (this)
    {
    	String value = userPrefs.get("fa.set_selected_group" , "");

      return value; 
    }
  }
  
  /**
   * return
   * @default false
   */
  public boolean isCheckFAConsistencyEnabled()
  {
    synchronized (this){
      return userPrefs.getBoolean("fa.consistency_check", false);
    }
  }
  public void setCheckFAConsistencyEnabled(boolean state)
  {
    synchronized (this){
    	userPrefs.putBoolean("fa.consistency_check", state);
    }
  }
  /**
   * Whether the search is cleared automatically
   * <br/>default: true
   */
  public boolean isClearFASearchEnabled(){
    synchronized (this){
	  return userPrefs.getBoolean("fa.clear_search", true); 
    }
  }
  public void setClearFASearchEnabled(boolean clearFASearch){
    synchronized (this){
	  userPrefs.putBoolean("fa.clear_search", clearFASearch);
    }
  }
  public void setPlayerSoundcards(int playerid, int mainsoundcardid, int monitorsoundcardid){
    synchronized (this)
    {
      // Builds the key from the id, so playerid 3 gives "audio.player.3.mainsnd". For ids 1 and 2
      // this writes the same keys as setPlayerSoundcards_.
      userPrefs.putInt(String.format("audio.player.%d.mainsnd", Integer.valueOf(playerid)), mainsoundcardid);
      userPrefs.putInt(String.format("audio.player.%d.monitorsnd", Integer.valueOf(playerid)), monitorsoundcardid);
    }
  }

  /**
   * Stores the sound cards of player 1 or 2; other player ids are ignored
   * @param playerid int the player to set the sound cards for
   * @param mainsoundcardid int
   * @param monitorsoundcardid int
   */
  public void setPlayerSoundcards_(int playerid, int mainsoundcardid, int monitorsoundcardid)
  {
    synchronized (this)
    {
      
      // Ids other than 1 and 2 leave the stored values untouched, unlike setPlayerSoundcards,
      // which accepts any id.
      if(playerid==1){
    	  userPrefs.putInt("audio.player.1.mainsnd" , mainsoundcardid);
    	  userPrefs.putInt("audio.player.1.monitorsnd" , monitorsoundcardid);
      }
      else if(playerid==2){
    	  userPrefs.putInt("audio.player.2.mainsnd" , mainsoundcardid);
    	  userPrefs.putInt("audio.player.2.monitorsnd" , monitorsoundcardid);
      }
    }
    
  }
  //  Options
  /**
   * Whether tooltips are enabled
   */
  public boolean isToolTipEnabled()
  {
    synchronized (this){
      return userPrefs.getBoolean("g.showTooltips",true);
    }
  }
  public void setToolTipEnabled(boolean enabled)
  {
    synchronized (this){
      userPrefs.putBoolean("g.showTooltips",enabled);
    }
    //Global tooltip statements
    ToolTipManager ttm = ToolTipManager.sharedInstance();
    // The shared ToolTipManager switches tooltips for the whole application at once, so the change
    // takes effect immediately and not only after the next start.
    ttm.setEnabled(enabled);
    
  }
  
  // Madrix Integration mehtods
  /**
   * return Madrix enabled
   */
  public boolean isMadrixEnabled(){
    return userPrefs.getBoolean("madrix.enabled", false);
  }
  public void setMadrixEnabled(boolean enabled){
    userPrefs.putBoolean("madrix.enabled", enabled);
  }
  public String getMadrixHost(){
    return userPrefs.get("madrix.host", "127.0.0.1");
  }
  public void setMadrixHost(String host){
    userPrefs.put("madrix.host", host);
  }
  /**
   * return Madrix Port 
   */
  public int getMadrixPort(){
    return userPrefs.getInt("madrix.port", 80);
  }
  public void setMadrixPort(int port){
    userPrefs.putInt("madrix.port", port);
  }
  
  
  
  /**
   * Return current file archive directory
   */
  public File fa_getCurrentFileArchiveDirectory(){
  	
    // No stored path, or one that is no longer a directory, yields the default archive directory.
    // The stored path itself is left as it is.
    String faDir = userPrefs.get("fa.db_dir", null);
    File faDirF = null;
    if(faDir==null){
      faDirF = fa_getDefaultFileArchiveDirectory();
    }
    else {
      faDirF = new File(faDir);
      if(!faDirF.isDirectory()){
        faDirF = fa_getDefaultFileArchiveDirectory();
      }      
    }
    // The getter creates the directory when missing, so paths derived from it, such as the search
    // index and backups, have an existing parent.
    if(faDirF.exists()==false){
      faDirF.mkdirs();
    }
    return faDirF;
  }
  
  public File fa_getSearchIndexDirectory(){
    File faDir = fa_getCurrentFileArchiveDirectory();
    // Lives inside the current archive directory, so it follows the archive when
    // fa_setCurrentFileArchiveDirectory moves it.
    return new File(faDir, "searchindex");
  }
  
  public File fa_getCurrentFileArchiveBackupsDirectory(){
    return new File(fa_getCurrentFileArchiveDirectory(),"backups");
  }

  public File fa_getDefaultFileArchiveDirectory(){
  	return new File(getUMDataDirectory(),"filearchive");
  }
  
  public File fa_getCoverCacheDirectory(){
  	return new File(getCacheDirectory(),"covers");
  }

  public File getSkinCacheDirectory(){
    return new File(getCacheDirectory(),"skins");
  }
  
  public File getVisualizationCacheDirectory(){
    File f = new File(getCacheDirectory(),"visualization");
    // Unlike the other cache directories, this one is created on access.
    if(!f.exists())
    {f.mkdirs();}
    
    return f;
  }
  
  public File getUMDataDirectory(){
    return new File(getApplicationDataDirectory(),"data");
  }
  
  public int[] fa_getDefaultTableHiddenColumns(){
  	// A new array is built on every call, so callers may change it without affecting later calls.
  	int[] columns =  new int[]{23, 9, 10, 11, 12, 13, 14, 15, 16, 20, 17, 18, 19, 21, 27, 22, 25, 26, 24};
  	return columns;
  }
  
  
  public int fa_getDividerLocation(){
    synchronized (this){
      return userPrefs.getInt("fa.set_divider_location",150);
    }
  }
  
  
  public File fa_getITunesLocation(){
    String loc = userPrefs.get("fa.itunes_location", null);
    // Without a stored location the locator is asked on every call, and its answer is not stored.
    if(loc==null){
      return ITunesLocator.getInstance().getLocation();
    }
    return new File(loc);
  }
  /*
   * Read/wrtie device letter rename
   */
  public String fa_getImporterDeviceLetterFrom()
  {
    synchronized (this){
      String value = userPrefs.get("fa.deviceletter_from", ""); 
      return value;
    }
  }
  
  public String fa_getImporterDeviceLetterTo()
  {
    synchronized (this){
      String value = userPrefs.get("fa.deviceletter_to", ""); 

      return value;
    }
  }
  public String fa_getImporterFilePathFrom() 
  {
    synchronized (this){
      String value = userPrefs.get("fa.filepath_from", ""); 
    		
      return value;
    }
  }
  
  public String fa_getImporterFilePathTo() 
  {
    synchronized (this){
      String value = userPrefs.get("fa.filepath_to", ""); 
     
      return value;
    }
  }
  public String fa_getLastFAImporterFile(){
    synchronized (this){
      final String key = "fa.last_faimporter_file";
      
      String value = userPrefs.get(key, "");
    	
      return value;
    }
  }
  
  public int fa_getNumberOfMixingSessionsToSave(){
    synchronized (this){
      return userPrefs.getInt("fa.nr_of_mixing_sessions_to_save", 100);
    }
  }
  public KeyStroke fa_getPreviewPlayerKeyStroke(){
    synchronized (this){
      String ksStr = "SPACE";
      // In KeyStroke string syntax "SPACE" is the space key pressed with no modifiers.
      return KeyStroke.getKeyStroke(ksStr);
    }
  }
  /**
   * Get option value "rename files to artist minus title"
   */
  public boolean fa_getRenameFilesToArtistMinusTitle(){
    synchronized (this){
      String key = "fa.filename_equals_artist_minus_title";
      return userPrefs.getBoolean(key, false);
    }
  }
  public String fa_getRenamePattern(){
    synchronized (this){
      // The getter and fa_setRenamePattern must share this literal key.
      final String pref_key = ".rp.{artist} - {title}";
      String pattern = userPrefs.get(pref_key, "{artist} - {title}");
      return pattern;
    }	
  }
  /**
   * @see FATableDoubleClickActions
   */
  public FATableDoubleClickActions fa_getTableDoubleClickAction(){
    int action = FATableDoubleClickActions.ACTION_ID3_INLINE.value;
    // With nothing stored, the preview player action is returned.
    action = userPrefs.getInt("fa.table.dblclick_action", FATableDoubleClickActions.ACTION_PREVIEWPLAYER.value);
      
    // Numbers past the last constant map to inline ID3 editing. The lookup below reads the number
    // as a position, so each constant's value must equal its ordinal.
    if(action >= FATableDoubleClickActions.values().length){
      action = FATableDoubleClickActions.ACTION_ID3_INLINE.value;
    }

    return FATableDoubleClickActions.values()[action];
  }	
    
	/**
   * Get tree-nodes expanding state from last user session
   * @return tree-expanding-status as String
   */
  public String fa_getTreeExpandingState(){
    synchronized (this){
      String value = userPrefs.get("fa.expanding_state", ""); 
      return value; 
    }
  }	
  /**
   * If option disableDnD in FileArchive-Tree is enabled
   * <br/>return true
   */
  public boolean fa_isDisableDnDInFATree() {
    synchronized (this){
      return userPrefs.getBoolean("fa.disable_dnd_in_tree", false);
    }
  }

  public boolean fa_isRenameDeviceLettersOnImport(){
    synchronized (this){
      String key = "fa.rename_deviceletters";
      return userPrefs.getBoolean(key, false);
    }
  }
  /**
   * Get option "save only last search query on shut down"
   */
  public boolean fa_isSaveOnlyLastSearchQuery() {
    return userPrefs.getBoolean("fa.solsq", false);
  }
  /**
   * true if subgroups are shown together with the selected group
   */
  public boolean fa_isShowGroupAndSubgroups(){
    return userPrefs.getBoolean("fa.group_and_subgroups", false);
  }
  public int fa_leftPanel_getDividerLocation(){
    synchronized (this){
      // Keys starting with a bare dot are matched literally; the matching setter must use the
      // identical string.
      return userPrefs.getInt(".set_leftpanel_divider_location",150);
    }
  }
  public int fa_leftPanel_getHigh(){
    synchronized (this){
      return userPrefs.getInt(".set_leftpanel_high",100);
    }
  }
  public void fa_leftPanel_setDividerLocation(int position){
    synchronized (this){
      userPrefs.putInt(".set_leftpanel_divider_location",position);
    }
  }
  public void fa_leftPanel_setHigh(int position){
    synchronized (this){
      userPrefs.putInt(".set_leftpanel_high",position);
    }
  }
  /**
   * Save if button "show only last saved search query on startup" is selected
   */
  public void fa_saveOnlyLastSearchQuery(boolean only) {
    userPrefs.putBoolean("fa.solsq", only);
  }
  /**
   * @return success 
   */
  public boolean fa_setCurrentFileArchiveDirectory(File dir){
  	// If the chosen folder already holds "filearchive", or "data/filearchive", that subfolder is
  	// used. Picking /x gives /x/filearchive if present, else /x/data/filearchive if present, else
  	// /x itself.
  	if(dir.isDirectory()==true){
      
      File subdir = new File(dir, "filearchive");
      if(subdir.isDirectory()==true){
        dir = subdir;
      }
      else{
        subdir = new File(new File(dir, "data"), "filearchive");
        if(subdir.isDirectory()==true){
          dir = subdir;
        }
      }

    }
    // Creates the target when missing; whether it is usable is checked right after.
    dir.mkdirs();
    if(dir.exists()&&dir.isDirectory()&&dir.canWrite()){
      userPrefs.put("fa.db_dir", dir.getAbsolutePath());
      return true;
    }
    else{
      // On failure the default path replaces whatever directory was stored before, and false is
      // returned.
      userPrefs.put("fa.db_dir", fa_getDefaultFileArchiveDirectory().getAbsolutePath());
    }
    return false;
  }
  /**
   * Update drag and drop settings from fileArchive tree
   */
  public void fa_setDisableDnDInFATree(boolean disable) {
    userPrefs.putBoolean("fa.disable_dnd_in_tree",disable);
  }
  public void fa_setDividerLocation(int position){
    synchronized (this){
      userPrefs.putInt("fa.set_divider_location",position);
    }
  }
  
  /**
   * Store the iTunes location
   */
  public void fa_setITunesLocation(File loc){
    String locStr = null;
    if(loc!=null){
      locStr = loc.getAbsolutePath();
    }
    userPrefs.put("fa.itunes_location", locStr);
  }
  public void fa_setImporterDeviceLetterFrom(String from)
  {
    synchronized (this){
      userPrefs.put("fa.deviceletter_from", from);
    }
  }
  public void fa_setImporterDeviceLetterTo(String to)
  {
    synchronized (this){
      userPrefs.put("fa.deviceletter_to", to);
    }
  }
  public void fa_setImporterFilePathFrom(String from)
  {
  	userPrefs.put("fa.filepath_from", from);
  }
  public void fa_setImporterFilePathTo(String to)
  {
    userPrefs.put("fa.filepath_to", to);
  }
  public void fa_setLastFAImporterFile(String file){
    synchronized (this){
      userPrefs.put("fa.last_faimporter_file", file);
    }
  }
  
  public void fa_setNumberOfMixingSessionsToSave(int number){
    synchronized (this){
      userPrefs.putInt("fa.nr_of_mixing_sessions_to_save", number);
    }
  }
  
  public void fa_setPreviewPlayerKeyStroke(KeyStroke ks){
    synchronized (this){
      // A null stroke leaves the stored value as it was.
      if(ks!=null){
        userPrefs.put("fa.pp.keystroke", ks.toString());
      }
    }
  }
  
  public void fa_setRenameDeviceLettersOnImport(boolean rename){
    synchronized (this){
      userPrefs.putBoolean("fa.rename_deviceletters", rename);
    }
  }
  public void fa_setRenameFilePathOnImport(boolean rename) {
    synchronized (this){
      userPrefs.putBoolean("fa.rename_filepath", rename);
    }
  }
  
  public boolean fa_isRenameFilePathOnImport(){
    synchronized (this){
      String key = "fa.rename_filepath";
      return userPrefs.getBoolean(key, false);
    }
  }
  public void fa_setRenameFilesToArtistMinusTitle(boolean selected){
    synchronized (this){
      String key = "fa.filename_equals_artist_minus_title";
      userPrefs.putBoolean(key, selected);
    }
  }
  public void fa_setRenamePattern(String pattern){
    synchronized (this){
      final String pref_key = ".rp.{artist} - {title}";
      // Null is stored as the default pattern, the same text the getter falls back to.
      if(pattern==null){pattern = "{artist} - {title}";}
      userPrefs.put(pref_key, pattern);
    }
  }
  
  public void fa_setShowGroupAndSubgroups(boolean recursive){
    userPrefs.putBoolean("fa.group_and_subgroups", recursive);
  }

	public void fa_setTableDoubleClickAction(FATableDoubleClickActions action){
    userPrefs.putInt("fa.table.dblclick_action", action.value);
  }
	public void setUseSetupDialogAction(SetupDialogActions action){
    userPrefs.putInt("fa.setupdialog.use.action", action.value);
  }
	public SetupDialogActions getUseSetupDialogAction(){
    synchronized (this){
      // The number is used directly as a position in values(), so each SetupDialogActions value
      // must equal its ordinal.
      int action = userPrefs.getInt("fa.setupdialog.use.action", SetupDialogActions.ACTION_SETUPDIALOG_NONE.value);
      return   SetupDialogActions.values()[action];
    }
  }
  /**
   * Set tree-nodes expanding state 
   * @param expandingStateString tree-expanding-status which should be saved for the next user session, as String
   */
  public void fa_setTreeExpandingState(String expandingStateString){
    synchronized (this){
      userPrefs.put("fa.expanding_state", expandingStateString);
    }
  }
  
  
/* PRESENTATION panel
 * 
 */
  public boolean g_getFullscreen()
  {
    return userPrefs.getBoolean("g.fullscreen", false);
  }
  
  public File g_getGenresListFile()
  {
    // The default is the data directory plus "genres.xml", as in ".../data/genres.xml". A path
    // stored by g_setGenresListFile takes precedence.
    return new File(userPrefs.get("g.genres_list_file",getUMDataDirectory()+ File.separator + "genres.xml"));
  }

  public File g_getDanceStyleListFile()
  {
    // The default is the data directory plus "dancesstyles.xml"; a path stored by
    // g_setDanceStyleListFile takes precedence.
    return new File(userPrefs.get("g.dancestyle_list_file",getUMDataDirectory()+ File.separator + "dancesstyles.xml"));
  }

  public void g_setFullscreen(boolean fullscreen)
  {
    userPrefs.putBoolean("g.fullscreen", fullscreen);
  }
 
  public void g_setGenresListFile(File file)
  {
    userPrefs.put("g.genres_list_file",file.getAbsolutePath());
  }

  public void g_setDanceStyleListFile(File file)
  {
    userPrefs.put("g.dancestyle_list_file",file.getAbsolutePath());
  }
  
  
  
  
  @Override
  public String getAppWebsite(){
    return "http://www.mixsoft.example";
  }
  /**
   * GLOBAL prefs
   */
  public File getCurrentSkinfile(){
    return new File(userPrefs.get("g.skin", null));
  }
  /**
   * Get the current user key file
   */
  public File getCurrentUserKey() {
    synchronized(this) {
      return new File(getAppUserDirectory(), "solvato."+ FilenameExtensionFilterEnum.UMKEY.getExtension());
    }
  }
  /**
   * Get hidden columns on default playlist
   */
  public int[] getDefaultPlayListTableHiddenColumns(){
    // A fresh array is built per call, so callers may change it freely.
    int[] columns =  new int[]{12, 9, 11, 10, 13, 14, 8, 7, 15, 16, 17, 21, 18, 19, 20, 22, 23, 26, 24};
    return columns;
  }
  /**
   * Return the default skin file for the current edition and screen size.
   * Falls back to the pro skin if that file is missing or fails to load.
   */
  public File getDefaultSkinAsFile(){
    String skinURL = null;
    File defaultSkin = null;
    // Used when the edition skin file is missing or fails to load.
    File skinFallback = new File(getSkinDefaultDirectory(), "skinUM60_pro.jar");

    // Each edition starts from its own base skin name. An entry in that edition's map for the
    // current screen size string replaces the name.
    if(FeatureFlags.isProfessional() || FeatureFlags.isProfessionalTrial() || 
        FeatureFlags.isProfessionalBundle() || FeatureFlags.isProfessionalOem() ||
        FeatureFlags.isProfessionalLegacy())	{
      skinURL = "skinUM60_pro.jar";
      DefaultSkin defaultSkinObj = DefaultSkinsMapProfessional.getSkinsMap().get(HC_UI.getScreenSizeAsString());
      if(defaultSkinObj != null){
        skinURL = defaultSkinObj.getFileName();
      }
      defaultSkin = new File(getSkinDefaultDirectory(), skinURL);
    }else if(FeatureFlags.isBasic() || FeatureFlags.isBasicTrial()) {
      skinURL = "skinUM60_basic.jar";
      DefaultSkin defaultSkinObj = DefaultSkinsMapBasic.getSkinsMap().get(HC_UI.getScreenSizeAsString());
      if(defaultSkinObj != null){
        skinURL = defaultSkinObj.getFileName();
      }
      defaultSkin = new File(getSkinDefaultDirectory(), skinURL);
    }else if(FeatureFlags.isHome() || FeatureFlags.isHomeTrial()){
      skinURL = "skinUM60_home.jar";
      DefaultSkin defaultSkinObj = DefaultSkinsMapHome.getSkinsMap().get(HC_UI.getScreenSizeAsString());
      if(defaultSkinObj != null){
        skinURL = defaultSkinObj.getFileName();
      }
      defaultSkin = new File(getSkinDefaultDirectory(), skinURL);
    }else {
      skinURL = "skinUM60_free.jar";
      DefaultSkin defaultSkinObj = DefaultSkinsMapFree.getSkinsMap().get(HC_UI.getScreenSizeAsString());
      if(defaultSkinObj != null){
        skinURL = defaultSkinObj.getFileName();
      }
      defaultSkin = new File(getSkinDefaultDirectory(), skinURL);
    }
    URL defaultSkinURL = null;
    try {
      defaultSkinURL = defaultSkin.toURL();
    } catch (MalformedURLException e) {
      logger.log(Level.WARNING, "",e);
    }
    // The edition skin is loaded into the UMSkin instance as the check, so a passing check also
    // leaves it loaded. Any result other than 1 counts as a failed load.
    if(!defaultSkin.exists()){
      defaultSkin = skinFallback;
    }else{
      if(UMSkin.getInstance().loadSkin(defaultSkinURL) != 1){
        defaultSkin = skinFallback;
      }
    }
    return defaultSkin;
  }

  public File getDefaultUserMusicDir(){
    return Native_HC.getMusicDirectory();
  }
  
  /**
   * Get hidden columns on default wait list
   */
  public int[] getDefaultWaitListTableHiddenColumns(){
    // A fresh array is built per call, so callers may change it freely.
    int[] columns =  new int[]{12, 9, 11, 10, 13, 14, 8, 7, 15, 16, 17, 21, 18, 19, 20, 22, 23, 24, 26, 25};
    return columns;
  }
  /**
   * Get hidden columns on default wish list
   */
  public int[] getDefaultWishListTableHiddenColumns(){
    // A fresh array is built per call, so callers may change it freely.
    int[] columns =  new int[]{1, 0, 5, 12, 9, 11, 10, 13, 14, 8, 7, 15, 16, 17, 21, 18, 19, 20, 22, 23, 26, 25};
    return columns;
  }
  /**
   * Return duration for fading in seconds
   */
  public double mixer_getFadingDurationDouble(){
    // Converts milliseconds to seconds, so the default 4000 becomes 4.0. Negative stored values
    // give 0.
    double seconds = (double)mixer_getFadingDurationAsMS()/1000.0d;
    if(seconds<0){seconds=0d;}
    return seconds;
  }
  public long mixer_getFadingDurationAsMS(){
    synchronized (this){
      return userPrefs.getLong("mixer.fading_duration", 4000);
    }
  }
  public String getFileArchiveGroupsPanelLayout(boolean waitlistMode) {
    // The mode becomes part of the key, as "fagp.layout.true" or "fagp.layout.false", so wait list
    // mode and normal mode keep separate layouts.
    String key = "fagp.layout."+waitlistMode;
    return userPrefs.get(key, "");
  }
  /**
   * Return the stored search mode
   */
  public SearchType getFileArchiveSearchType() {
    int typeID = userPrefs.getInt("fa.search.type", -1);
    SearchType searchType = null;
    // Any id not matched below, including an unknown one, gives SEARCH_TYPE_SEARCH.
    if(typeID==SearchType.SEARCH_TYPE_FILTER.getId()){
      searchType = SearchType.SEARCH_TYPE_FILTER;
    }else if(typeID==SearchType.SEARCH_TYPE_HIGHLIGHTER.getId()){
      // highlighter mode is mapped to filter mode
      searchType = SearchType.SEARCH_TYPE_FILTER;
    }else if(typeID==SearchType.SEARCH_TYPE_LIVE_SEARCH.getId()){
      searchType = SearchType.SEARCH_TYPE_LIVE_SEARCH;
    }else {
      searchType = SearchType.SEARCH_TYPE_SEARCH;
    }
    return searchType; 
  }
  public void setFileArchiveSearchType(SearchType searchType) {
    userPrefs.putInt("fa.search.type", searchType.getId());
  }
  /**
   * Get frame search length
   */
  public int getFrameSearchLength() {
    return userPrefs.getInt("audio.frameSearchLength", 10);
  }
  /**
   * Set frame search length
   * @param frameSearchLength
   */
  public void setFrameSearchLength(int frameSearchLength){
    synchronized (this)
    {
      userPrefs.putInt("audio.frameSearchLength", frameSearchLength);
    }
  }
  
  /**
   * Returns the stored settings version, or the app version if none is stored.
   */
  public String getGVersion() {
    // With nothing stored, the running app version is returned, so a fresh install reports the
    // current version.
    String version = userPrefs.get("g.version", getAppVersion());
    return version;
  }
}
