package com.solvato.preferences;

import com.solvato.app.IgnoredPreferencesKey;
import com.solvato.app.Preferences_HC;
import com.solvato.jnative.win.JNativeWindows;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.util.HC_OS;
import com.solvato.util.UrlConverter;
import com.solvato.widgets.dualsoundplayer.middleconsole.PlayerCoverWidget;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.sampleplayer.SamplePlayerWidget;
import com.solvato.widgets.specialeffects.SpecialEffectsWidget;
import java.awt.Font;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;

import org.apache.commons.io.FileUtils;

public class SystemPreferences extends SolvaToPreferences {
    
    private static IgnoredPreferencesKey[] ignoredPreferencesKeys;
    
    // cached song finish warning time
    private Integer         integerSetting5;
    
    
    

    /**
     * Only player ids 6, 7 and 8 are stored, as inputs 1, 2 and 3. Any other id writes nothing and
     * reports nothing.
     */
    public void setInputSoundcards(int playerid, int mainsoundcardid, int monitorsoundcardid, int recordingsoundcardid){
        if(playerid == 6){
            userPrefs.putInt("audio.input.1.mainsnd.out", mainsoundcardid);
            userPrefs.putInt("audio.input.1.monitorsnd.out", monitorsoundcardid);
            userPrefs.putInt("audio.input.1.mainsnd.in", recordingsoundcardid);
        }
        else if(playerid == 7){
            userPrefs.putInt("audio.input.2.mainsnd.out", mainsoundcardid);
            userPrefs.putInt("audio.input.2.monitorsnd.out", monitorsoundcardid);
            userPrefs.putInt("audio.input.2.mainsnd.in", recordingsoundcardid);
        }
        else if(playerid == 8){
            userPrefs.putInt("audio.input.3.mainsnd.out", mainsoundcardid);
            userPrefs.putInt("audio.input.3.monitorsnd.out", monitorsoundcardid);
            userPrefs.putInt("audio.input.3.mainsnd.in", recordingsoundcardid);
        }
    }
    
    
    public int getPreviewPlayerSoundcard() {
        // The upper bound is the last soundcard index. With no soundcards it is -1, below the
        // lower bound 0.
        return Preferences_HC.getInt(userPrefs, "pp.soundcard", 0, 0, PlayerFmod4.getSoundcardsStatic().length-1);
    }

    public void setPreviewPlayerSoundcard(int soundcardIndex) {
        userPrefs.putInt("pp.soundcard", soundcardIndex);
    }
    


    public int getPlayerMonitorSoundcard(int playerId) {
        // The key is per player, so player 2 reads "audio.player.2.monitorsnd".
        return Preferences_HC.getInt(userPrefs, String.format("audio.player.%d.monitorsnd", Integer.valueOf(playerId)), 0, 0, PlayerFmod4.getSoundcardsStatic().length-1);
    }
    
    public boolean getPreviewPlayerPinState() {
        return userPrefs.getBoolean("pp.pin_mode", false);
    }

    public void setPreviewPlayerPinState(boolean pinmode) {
        userPrefs.putBoolean("pp.pin_mode", pinmode);
    }

    public double getPreviewPlayerVolume() {
        // Default and upper bound are both 10000.
        return Preferences_HC.getDouble(userPrefs, "pp.vol", 10000, 0, 10000);
    }

    public void setPreviewPlayerVolume(double value) {
        userPrefs.putDouble("pp.vol", value);
    }

    public String getProductID() {
        // The default is a single space, not the empty string.
        return userPrefs.get("g.productid", " ");
    }

    public void setProductID(String puid) {
        userPrefs.put("g.productid", puid);
    }

    public long getPurchaseID() {
        return userPrefs.getLong("g.puid", 0);
    }

    public void setPurchaseID(long puid) {
        userPrefs.putLong("g.puid", puid);
    }

    public double getRGReferenceVolume() {
        // The default reference level is 91 when nothing is stored.
        return userPrefs.getDouble("mixer.rg.refvolume", 91d);
    }

    public void setRGReferenceVolume(double refvolume) {
        userPrefs.putDouble("mixer.rg.refvolume", refvolume);
    }

    public String getRegisteredOrganisation() {
        // Only Windows supplies a value; other systems get the empty string.
        if(HC_OS.isWindows()) return JNativeWindows.getRegisteredOrganisation();
        else return "";
    }

    public String getRegisteredOwner() {
        if(HC_OS.isWindows()) return JNativeWindows.getRegisteredOwner();
        else return "";
    }

    public byte[] getRightCustomFadingLine() {
        // A new default array is built on each call, so a caller that changes the result cannot
        // alter later defaults.
        byte[] coords = {100,0,0,50};
        return userPrefs.getByteArray("mixer.fadingmode.right_custom_fading_line", coords);
    }

    public void setRightCustomFadingLine(byte[] coords) {
        userPrefs.putByteArray("mixer.fadingmode.right_custom_fading_line", coords);
    }

    public String getSamplePlayerDefaultSampleDir() {
        return "data/samples";
    }

    public String getVideoSamplePlayerDefaultSampleDir() {
        return "data/videosamples";
    }
    
    public String getImageSamplePlayerDefaultSampleDir() {
        return "data/imagesamples";
    }
    
    public String getVisualSamplePlayerDefaultSampleDir() {
        return "data/visualsamples";
    }

    public String getSamplePlayerLastSample() {
        return userPrefs.get("sampleplayer.last_sample", null);
    }

    public void setSamplePlayerLastSample(File sampleFile) {
        // sampleFile must not be null; its absolute path is stored.
        userPrefs.put("sampleplayer.last_sample", sampleFile.getAbsolutePath());
    }
    
    public String getImageSamplePlayerLastSample() {
        return userPrefs.get("imagesampleplayer.last_sample", null);
    }
    
    public String getVideoSamplePlayerLastSample() {
        return userPrefs.get("videosampleplayer.last_sample", null);
    }
    
    public void setVideoSamplePlayerLastSample(File sampleFile) {
        // sampleFile must not be null; its absolute path is stored.
        userPrefs.put("videosampleplayer.last_sample", sampleFile.getAbsolutePath());
    }
    
    public void setImageSamplePlayerLastSample(File sampleFile) {
        // sampleFile must not be null; its absolute path is stored.
        userPrefs.put("imagesampleplayer.last_sample", sampleFile.getAbsolutePath());
    }

    public String getSamplePlayerLastSampleBank(int samplePlayerID) {
        // Each sample player id has its own key, e.g. id 1 gives
        // "sampleplayer.last_sample_bank.1". The result is null when nothing is stored.
        String key = "sampleplayer.last_sample_bank." + String.valueOf(samplePlayerID);
        return userPrefs.get(key, null);
    }

    public String getVideoSamplePlayerLastSampleBank(int samplePlayerID) {
        String key = "videosampleplayer.last_sample_bank." + String.valueOf(samplePlayerID);
        return userPrefs.get(key, null);
    }

    public String getVisualSamplePlayerLastSampleBank(int samplePlayerID) {
        String key = "visualsampleplayer.last_sample_bank." + String.valueOf(samplePlayerID);
        return userPrefs.get(key, null);
    }
    
    public String getImageSamplePlayerLastSampleBank(int samplePlayerID) {
        String key = "imagesampleplayer.last_sample_bank." + String.valueOf(samplePlayerID);
        return userPrefs.get(key, null);
    }
    
    public int getSamplePlayerPlayOverVolume() {
        // This volume uses a 0..10000 scale with default 5000, while the sample player volumes use
        // 0..100.
        return Preferences_HC.getInt(userPrefs, "sampleplayer.playover.volume", 5000, 0, 10000);
    }

    public void setSamplePlayerPlayOverVolume(int volume) {
        userPrefs.putInt("sampleplayer.playover.volume", volume);
    }

    public int getSamplePlayerSoundcard() {
        return Preferences_HC.getInt(userPrefs, "sampleplayer.soundcard", 0, 0, PlayerFmod4.getSoundcardsStatic().length-1);
    }

    public void setSamplePlayerSoundcard(int soundcardIndex) {
        userPrefs.putInt("sampleplayer.soundcard", soundcardIndex);
    }
    
    public int getVideoSamplePlayerSoundcard() {
        return getSamplePlayerSoundcard();
    }
    
    public void setVideoSamplePlayerSoundcard(int soundcardIndex) {
        userPrefs.putInt("videosampleplayer.soundcard", soundcardIndex);
    }

    public int getSamplePlayerVolume() {
        return Preferences_HC.getInt(userPrefs, "sampleplayer.volume", 100, 0, 100);
    }

    public void setSamplePlayerVolume(int volume) {
        userPrefs.putInt("sampleplayer.volume", volume);
    }
    
    public int getSamplePlayerVolume2() {
        return Preferences_HC.getInt(userPrefs, "sampleplayer.volume2", 100, 0, 100);
    }

    public void setSamplePlayerVolume2(int volume) {
        userPrefs.putInt("sampleplayer.volume2", volume);
    }
    
    public int getVideoSamplePlayerVolume() {
        return Preferences_HC.getInt(userPrefs, "videosampleplayer.volume", 100, 0, 100);
    }

    public void setVideoSamplePlayerVolume(int volume) {
        userPrefs.putInt("videosampleplayer.volume", volume);
    }

    public int getSelectedHeaderCB(String widgetChooser, boolean isWaitlistmode, String mainMode) {
        // Unlike getSelectedWidget, this key has no slot number or multi-player flag. The value
        // lies between 0 and 1 with default 0.
        String key = "wc_selected_cb."+widgetChooser+"."+isWaitlistmode+"."+mainMode;
        return Preferences_HC.getInt(userPrefs, key, 0, 0, 1);
    }

    public String getSelectedWidget(String widgetChooser, int number, boolean isWaitlistmode, String mainMode) {
        String w;
        // The key joins chooser id, slot number, waitlist flag, main mode and the multi-player
        // flag, in that order, so each combination keeps its own selection. A choice made with
        // multi-player mode on is not seen with it off.
        String key = "wc_selected_widget."+widgetChooser+"."+number+"."+isWaitlistmode+"."+mainMode+"."+gui_isMultiPlayerModeEnabled();
        // Defaults apply only when no value is stored; a stored widget id is returned as it is.
        // Slot 0 gets the first default and any other number gets the second.
        if((w = userPrefs.get(key, null)) == null){
            // no stored selection: fall back to the default widget for this chooser slot
            if(isWaitlistmode){
                if(widgetChooser.equals("wc_mc_1")){
                    if(number == 0){
                            if(isSolvaToProEntertain()){
                                return "videospreview";
                            }
                            else{
                                return SamplePlayerWidget.defaultWidgetType;
                            }
                    }
                    else
                    {
                            if(isSolvaToProEntertain()){
                                return "videoMixPreview";
                            }
                            else{
                                return "fading";
                            }
                    }
                }
                else if(widgetChooser.equals("wc_mc_2")){
                    if(number == 0){
                            if(isSolvaToProEntertain()){
                                return SamplePlayerWidget.defaultWidgetType;
                            }
                            else
                            {
                                return "clock";
                            }
                    }
                    else
                    {
                            if(isSolvaToProEntertain()){
                                return "fading";
                            }
                            else{
                                return PlayerCoverWidget.widgetID;
                            }
                    }
                }
                else if(widgetChooser.equals("wc_mc_3")){
                    if(number == 0){
                        return "notes";
                    }
                    else
                    {
                        return "midiprefs";
                    }
                }
                else if(widgetChooser.equals("wc_fa_left_1")){
                    if(number == 0){
                        return "fatree";
                    }
                    else
                    {
                        return "cover";
                    }
                }
                else if(widgetChooser.equals("wc_fa_left_2")){
                    if(number == 0){
                        if(isSolvaToProEntertain()){
                             return "videoMixPreview";
                        }
                        else
                        {
                            return "cover";
                        }
                    }
                    else
                    {
                        return "info";
                    }
                }
                else if(widgetChooser.equals("wc_fa_right_1")){
                    if(number == 0){
                        return "waitlist";
                    }
                    else
                    {
                        return "wishlist";
                    }
                }
                else if(widgetChooser.equals("wc_fa_right_2")){
                    if(number == 0){
                        return SamplePlayerWidget.defaultWidgetType;
                    }
                    else
                    {
                        return "notes";
                    }
                }
            }
            else
            {
                if(widgetChooser.equals("wc_mc_1")){
                    if(number == 0){
                        // In this branch the default depends on the current GUI main mode from
                        // gui_getMainMode(), not on the mainMode argument, which only goes into
                        // the key.
                        if(gui_getMainMode().equals(MainModes.MAINMODE_MIXER)){
                            if(isSolvaToProEntertain()){
                                return SamplePlayerWidget.defaultWidgetType;
                            }
                            else
                            {
                                return PlayerCoverWidget.widgetID;
                            }
                        }
                        else
                        {
                                if(isSolvaToProEntertain()){
                                    return "fading";
                                }
                                else{
                                    return "fading";
                                }
                        }
                    }
                    else
                    {
                        if(gui_getMainMode().equals(MainModes.MAINMODE_MIXER)){
                            if(isSolvaToProEntertain()){
                                return SpecialEffectsWidget.widgetID;
                            }
                            else{
                                return "notes";
                            }
                        }
                        else
                        {
                            if(isSolvaToProEntertain()){
                                return SamplePlayerWidget.defaultWidgetType;
                            }
                            else{
                                return PlayerCoverWidget.widgetID;
                            }
                        }
                    }
                }
                else if(widgetChooser.equals("wc_mc_2")){
                    if(number == 0){
                        if(isSolvaToProEntertain()){
                            return "videoMixPreview";
                        }
                        else{
                            return SamplePlayerWidget.defaultWidgetType;
                        }
                    }
                    else
                    {
                        if(isSolvaToProEntertain()){
                            return "videospreview";
                        }
                        else
                        {
                            return SpecialEffectsWidget.widgetID;
                        }
                    }
                }
                else if(widgetChooser.equals("wc_mc_3")){
                    if(number == 0){
                        return "notes";
                    }
                    else
                    {
                        return "midiprefs";
                    }
                }
                else if(widgetChooser.equals("wc_fa_left_1")){
                    if(number == 0){
                        return "fatree";
                    }
                    else
                    {
                        return "cover";
                    }
                }
                else if(widgetChooser.equals("wc_fa_left_2")){
                    if(number == 0){
                        return "cover";
                    }
                    else
                    {
                        return "info";
                    }
                }
                else if(widgetChooser.equals("wc_fa_right_1")){
                    if(number == 0){
                        return "wishlist";
                    }
                    else
                    {
                        return "cover";
                    }
                }
                else if(widgetChooser.equals("wc_fa_right_2")){
                    if(number == 0){
                        return "userpic";
                    }
                    else
                    {
                        return "userpic";
                    }
                }
            }

            
        }
        // A chooser id not listed above with nothing stored falls through every branch and returns
        // null.
        return w;
    }

    public File getSessionHistoryLastSaveDirectory() {
        String s;
        // The default is the last directory's absolute path, so a missing key still yields a File.
        if((s = userPrefs.get("g.his.last_file", getLastDirectory().getAbsolutePath())) != null){
            return new File(s);
        }
        return null;
    }

    public void setSessionHistoryLastSaveDirectory(File file) {
        userPrefs.put("g.his.last_file", file.getAbsolutePath());
    }

    public String getSetupMainNaviItemID() {
        return userPrefs.get("setup.mainnavi_item_id", "userinterface");
    }

    public void setSetupMainNaviItemID(String id) {
        userPrefs.put("setup.mainnavi_item_id", id);
    }

    public String getSetupSubNaviItemID() {
        return userPrefs.get("setup.subnavi_item_id", null);
    }

    public void setSetupSubNaviItemID(String id) {
        userPrefs.put("setup.subnavi_item_id", id);
    }
    
    
    public URL getSkin() {
        return getSkin(true);
    }

    public void setSkin(File fileSkin) {
        // The path is stored as given, not made absolute, so a relative path is resolved against
        // the working directory when read back.
        userPrefs.put("g.skin", fileSkin.getPath());
    }
    
    public URL getSkin(boolean checkSkin) {
        String s;
        URL url;
        File f;
        // Both a missing key and a stored path that no longer exists fall back to the default
        // skin. A path that cannot become a URL is logged and also falls back.
        if((s = userPrefs.get("g.skin", null)) == null){
            url = getDefaultSkin();
        }
        else
        {
            f = new File(s);
            if(!f.exists()){
                url = getDefaultSkin();
            }
            else
            {
                try {
                    url = UrlConverter.fileToURL(f);
                } catch (MalformedURLException ex) {
                    logger.log(Level.WARNING, "", ex);
                    url = getDefaultSkin();
                }
            }
        }
        // With checkSkin false the stored path is only resolved. The skin is not loaded or
        // checked, and "g.skin" is not rewritten.
        if(!checkSkin){
            return url;
        }
        try{
            UMSkin umSkin;
            int loadSkinResult;
            // Only a loadSkin result of 1 counts as loaded. Any other result falls back to the
            // default skin, and so does a loaded skin whose kind does not match the active
            // instance mode.
            if((loadSkinResult = (umSkin = UMSkin.getInstance()).loadSkin(url)) == 1){
                // hier wird geschaut, ob der gewählte Skin zum Produkt passt
                if(InstanceModeChecker.isModeA() || InstanceModeChecker.isModeB() || InstanceModeChecker.isModeC() || InstanceModeChecker.isModeD() || InstanceModeChecker.isModeE() || InstanceModeChecker.isModeF()){
                    // skin geladen, aber falscher UM SKIN gesetzt, also einfach den Standardskin für die jeweilige UM Edition setzen
                    if(!umSkin.isUMProfessionalSkin()){
                        url = getDefaultSkin();
                    }
                }
                else if(InstanceModeChecker.isModeI() || InstanceModeChecker.isModeJ()){
                    // skin geladen, aber falscher UM SKIN gesetzt, also einfach den Standardskin für die jeweilige UM Edition setzen
                    if(!umSkin.isUMBasicSkin()){
                        url = getDefaultSkin();
                    }
                }
                else if(InstanceModeChecker.isModeG() || InstanceModeChecker.isModeH()){
                    // skin geladen, aber falscher UM SKIN gesetzt, also einfach den Standardskin für die jeweilige UM Edition setzen
                    if(!umSkin.isUMHomeSkin()){
                        url = getDefaultSkin();
                    }
                }
                else{
                    url = getDefaultSkin();
                }
            }
            else{
                // skin gar nicht geladen... also den Standardskin für die jeweilige UM Edition setzen
                url = getDefaultSkin();
            }
            // The resolved URL is written back to "g.skin", so a replaced or missing skin is not
            // tried again on the next call. FileUtils.toFile returns null for a URL that is not a
            // file URL. setSkin then throws, and the catch below turns that into a null result.
            setSkin(FileUtils.toFile(url));
            logger.finest("Loading skin "+url);
            return url;
        }
        catch(Exception ex){
            logger.log(Level.WARNING, " -> defaultSkin = "+url, ex);
            return null;
        }
    }

    public URL getDefaultSkin() {
        try {
            return UrlConverter.fileToURL(getDefaultSkinAsFile());
        } catch (MalformedURLException ex) {
            logger.log(Level.WARNING, "", ex);
        }
        return null;
    }
    
    
    public String getSkinColorScheme() {
        String colorScheme = userPrefs.get("g.skin_colorscheme", "default");
        // A stored scheme the current skin does not offer yields "default". The stored value
        // itself is left unchanged.
        if(!UMSkin.getInstance().isColorSchemeAvailable(colorScheme)){
            return "default";
        }
        return colorScheme;
    }
    
    public void setSkinColorScheme(String colorSchemeID) {
        userPrefs.put("g.skin_colorscheme", colorSchemeID);
    }
    
    
    public String getSkinDefaultDirectory() {
        return "data/skins";
    }

    public int getSoundPlayerSongFinishWarningTime() {
        // The value is read from userPrefs once and then cached in this instance. Only the setter
        // updates the cache, so other writes to "sfwt" are not seen until a new instance reads it.
        if(integerSetting5 == null){
            // Default is 10, and the bounds passed here are 1 and 120.
            integerSetting5 = Preferences_HC.getInt(userPrefs, "sfwt", 10, 1, 120);
        }
        return integerSetting5;
    }

    public void setSoundPlayerSongFinishWarningTime(int time) {
        // Store and cache are updated together so later getter calls see the new time.
        userPrefs.putInt("sfwt", time);
        integerSetting5 = time;
    }

    public int getTOVOutputDevice() {
        return userPrefs.getInt("tov.outputDevice", 1);
    }
    

    public int getTOVParamOutputVolume() {
        return Preferences_HC.getInt(userPrefs, "tov.param.outputVolume", 100, 0, 100);
    }

    public int getTOVParamReducedValue() {
        return Preferences_HC.getInt(userPrefs, "tov.param.reducedVolume", 20, 0, 100);
    }

    public int getTOVParamReleaseDelay() {
        // The release delay is bounded to 0..1000 with default 100.
        return Preferences_HC.getInt(userPrefs, "tov.param.releaseDelay", 100, 0, 1000);
    }

    public int getTOVParamThreshold() {
        // The threshold range is 0..128 with default 50.
        return Preferences_HC.getInt(userPrefs, "tov.param.threshold", 50, 0, 128);
    }

    public int getTOVRecordingDevice() {
        // The upper bound follows the recorder device count, e.g. 3 devices allow indexes 0..2.
        return Preferences_HC.getInt(userPrefs, "tov.recordingDevice", 0, 0, PlayerFmod4.getRecorderDevices().length-1);
    }

    public String getTOVRecordingPort() {
        return userPrefs.get("tov.recordingPort", "mic");
    }


    public File getUMSkinsDirectory() {
        // The skins folder lives in the application data directory, unlike the relative
        // "data/skins" default.
        return new File(getAppDataDirectory(), "skins");
    }

    public double getUMSwingComponentValue(String actionName, double defaultValue) {
        return userPrefs.getDouble(actionName, defaultValue);
    }

    public String getSolvaToProgramDir() {
        // This is the URL path of the classpath root, so it can hold URL escapes such as %20 for a
        // space.
        return this.getClass().getResource( "/" ).getFile();
    }


    public String getUserEmail() {
        if(HC_OS.isWindows()){
            // On Windows the default is the address the native call reports; elsewhere it is
            // empty. A stored address always wins.
            return userPrefs.get("user.email", JNativeWindows.getUserEMail());
        }
        else{
            return userPrefs.get("user.email", "");
        }
    }

    public void setUserEmail(String email) {
        userPrefs.put("user.email", email);
    }

    public String getUserImage() {
        String url;
        // An empty stored string means no image and gives null.
        if((url = userPrefs.get("gui.user_image", "")).length() > 0){
            return url;
        }
        else{
            return null;
        }
    }

    public void setUserImage(String url) {
        // null is stored as the empty string, and getUserImage maps the empty string back to null.
        if(url == null) url = "";
        userPrefs.put("gui.user_image", url);
    }

    public byte[] getWaitListTableHiddenColumns() {
        // This array is returned when nothing is stored under the key.
        byte[] columns = {12, 9, 11, 10, 13, 18, 19, 20, 22, 23, 26, 24};
        // The {pid} placeholder is replaced with 3, giving "playlist_3.table.hidden_columns". The
        // setter below passes the same id 3.
        String key = "playlist_{pid}.table.hidden_columns".replaceAll("\\{pid\\}", "3");
            return userPrefs.getByteArray(key, columns);
    }

    public void setWaitListTableHiddenColumns(byte[] hiddenCols) {
        setPlayListTableHiddenColumns(3, hiddenCols);
    }


    public int getWaveformRefreshTime() {
        return Preferences_HC.getInt(userPrefs, "gui.waveform.refreshTime", 10, 0, 500);
    }

    public double getWidgetChooserPanelDividerPos(String widgetChooserId, UMWidget_AC shownWidget) {
        // With no widget shown there is no key to read, so the middle position 0.5 is used.
        if(shownWidget == null){
            return 0.5d;
        }
        String keyWidgetAndDivPos = "wc."+widgetChooserId+"."+shownWidget.getWidgetID();
        // A stored divider position above 1 or below 0 is replaced by 0.5, so callers always get a
        // value in 0..1. Each chooser and widget pair has its own key.
        if(userPrefs.getDouble(keyWidgetAndDivPos, 0.5d) > 1d){
            return 0.5d;
        }
        else if(userPrefs.getDouble(keyWidgetAndDivPos, 0.5d) < 0d){
            return 0.5d;
        }
        return userPrefs.getDouble(keyWidgetAndDivPos, 0.5d);
    }

    

    public byte[] getWishListTableHiddenColumns() {
            byte[] columns = {};
            byte[] hiddens = userPrefs.getByteArray("wl.hidden_cols", columns);
            byte[] newHiddens = new byte[hiddens.length+1];
            System.arraycopy(hiddens, 0, newHiddens, 0, hiddens.length);
            return hiddens;
    }

    public void setWishListTableHiddenColumns(byte[] columns) {
        userPrefs.putByteArray("wl.hidden_cols", columns);
    }
    
    
    public File getYoutubeDownloadsDirectory() {
        File dir = new File(getUMDataDirectory(), "youtube");
        // The directory is created on first use. The result of mkdirs is not checked, so the
        // returned File may not exist.
        if(!dir.exists()) dir.mkdirs();
        return dir;
    }
    
    public String getRecordingsDirectory() {
        File dir = new File(getUMDataDirectory(), "recordings");
        // Created on demand like the other data subdirectories; the path is returned as a String.
        if(!dir.exists()) dir.mkdirs();
        return dir.getPath();
    }
    
    public File getIPodDownloadsDirectory() {
        File dir = new File(getUMDataDirectory(), "ipod");
        if(!dir.exists()) dir.mkdirs();
        return dir;
    }
    
    public File getMidiMapUserDirectory() {
        File dir = new File(getUMDataDirectory(), "midimaps");
        if(!dir.exists()) dir.mkdirs();
        return dir;
    }
    

    public Font gui_getTableFont() {
        UMUIManager.getInstance();
        Font font = UMUIManager.getTableFont();
        String fontCode;
        if((fontCode = userPrefs.get("gui.table.font", null)) != null){
            // A stored font code overrides the table font from UMUIManager.
            font = _decodeFont(fontCode);
        }
        return font;
    }

    public double gui_getWaveformZoomLevel() {
        // The default zoom is 100/12, about 8.33.
        return userPrefs.getDouble("gui.waveform.zl", 100d/12d);
    }

    public boolean gui_isShowFALeftPanel() {
        return userPrefs.getBoolean("g.fa_left_panel", true);
    }

    public boolean gui_isShowFARightPanel() {
        return userPrefs.getBoolean("g.fa_right_panel", true);
    }

    public boolean gui_isWaveformEnabled() {
        return userPrefs.getBoolean("gui.waveform.enabled", true);  
    }

}
