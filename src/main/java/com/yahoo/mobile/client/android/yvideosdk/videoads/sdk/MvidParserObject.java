package com.yahoo.mobile.client.android.yvideosdk.videoads.sdk;

import com.yahoo.mobile.client.android.yvideosdk.videoads.parser.AdBreak;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * All fields are static, so every caller sees and changes one shared state. networkModules is a
 * ConcurrentHashMap, while the other maps are plain HashMaps.
 */
public class MvidParserObject {

    /**
     * This is the general settings that is part of the mvid response
     */
    public static HashMap<String,String> settings =new HashMap<String, String> ();



    /**
     * Network modules that matches with the video playlist
     */
    public static ConcurrentHashMap<String,String> networkModules =new ConcurrentHashMap<String, String> ();


    /**
     * This holds the adTags for each adn networks
     */
    public static String adXML ="";


    /**
     * This artefact holds the key values(Ex: lmsid, channelid)
     */
    public static HashMap<String,String> adKeys =new HashMap<String, String> ();


    /**
     * Holds the adNetwork Name
     */
    private static String adNetwork ="";


    /**
     * Holds the video duration of the stream that is available in mvid response
     */
    public static Integer duration =0;


    /**
     * ad targeting parameters
     */
    public static String adTargetting ="";


    /**
     * evaluated rules
     */
    public static HashMap<String,String> evaluatedRule =new HashMap<String, String> ();

    /**
     * Data related to 'NFL'
     */
    public static HashMap<String,String> nflData =new HashMap<String, String> ();

    /**
     * category taken from metadata
     */
    public static String category ="";

    /**
     * uuid
     */
    private static String uuid ="";


    /**
     * AdType
     */
    public static String adType ="";

    /**
     * adBreaks keeps index-to-offset entries in insertion order. adBreakMap is keyed by position
     * strings such as "preroll" and "midroll", which RefreshRuleSelector looks up.
     */
    public static LinkedHashMap<Integer,String> adBreaks = new LinkedHashMap<Integer,String>();
	public static Map<String, AdBreak> adBreakMap = new HashMap<String, AdBreak>();


    /**
     * Reset settings
     */
    public static void resetMvidParserObject(){

        // The maps are cleared in place, so references taken earlier through getters see them
        // empty too. The empty adNetwork steers the factory away from RefreshRuleSelector.
        settings.clear();
        networkModules.clear();
        adXML ="";
        adKeys.clear();
        setAdNetwork("");
        duration =0;
        adTargetting ="";
        evaluatedRule.clear();
        nflData.clear();
        setCategory("");
        setUuid("");
        setAdType("");
        adBreaks.clear();
		adBreakMap.clear();

    }

    /**
     * @return the settings
     */
    public static HashMap<String,String> getSettings() {
        return settings;
    }

    /**
     * @param settings the settings to set
     */
    public void setSettings(HashMap<String,String> settings) {
        // This instance method writes the static field. The passed map becomes the one every
        // caller shares and the one reset clears.
        this.settings = settings;
    }

    /**
     * Adds a setting
     */
    public static void addSettings(String key, String value) {
        // The map is rebuilt if a setter left it null. The same guard is repeated in the other add
        // methods.
        if(settings == null){
        	settings = new HashMap<>();
        }
        settings.put(key, value);
    }

    /**
     * @return the adModules
     */
    public static ConcurrentHashMap<String, String> getNetworkModules() {
        return networkModules;
    }

    /**
     * @param networkModules the adModules to set
     */
    public void setNetworkModules(ConcurrentHashMap<String,String> networkModules) {
        this.networkModules = networkModules;
    }

    /**
     * Adds a network module
     */
    public static void addNetworkModules(String key, String value) {
    	if(networkModules == null){
    		networkModules = new ConcurrentHashMap<>();
    	}
        MvidParserObject.networkModules.put(key, value);
    }

    /**
     * Sets adXML
     */
    public static void setAdXML(String adXML) {
        MvidParserObject.adXML = adXML;
    }

    /**
     * @param adKeys the adKeys to set
     */
    public void setAdKeys(HashMap<String,String> adKeys) {
        this.adKeys = adKeys;
    }

    /**
     * Adds an ad key
     */
    public static void addAdKeys(String key, String value) {
        if(adKeys == null){
            adKeys = new HashMap<>();
        }
        MvidParserObject.adKeys.put(key, value);
    }

    /**
     * @param adNetwork the adNetwork to set
     */
    public static void setAdNetwork(String adNetwork) {
        MvidParserObject.adNetwork = adNetwork;
    }

    /**
     * Adds an evaluated rule
     */
    public static void addAdEvaluatedRule(String key, String value) {
    	if(evaluatedRule == null){
    		evaluatedRule = new HashMap<>();
    	}
        MvidParserObject.evaluatedRule.put(key, value);
    }

    /**
     * @param totalDuration the duration to set; 0 when empty or not a number
     */
    public static void setDuration(String totalDuration) {
        // Null, empty or non-integer input stores 0. For example, "abc" gives 0 and prints a stack
        // trace.
        if (totalDuration == null || totalDuration.length() == 0){
                duration=0;
        } else {
            try{
                duration = Integer.parseInt(totalDuration);
            }catch(Exception e){
                duration=0;
                e.printStackTrace();
            }
        }
    }

    public static void addNflData(String key, String value) {
    	if(nflData == null){
    		nflData = new HashMap<>();
    	}
        nflData.put(key, value);
    }

    public static String toS() {
        return "nflData"+nflData+"adTargetting :"+adTargetting+ "duration"+duration+"evaluatedRule"+evaluatedRule+ "adXML : "+adXML + " networkModules:"+networkModules + "adKeys: "+adKeys+ " settings:"+settings + " adNetwork:"+ getAdNetwork();
    }

    public static void setCategory(String category) {
        MvidParserObject.category = category;
    }

    public static void setUuid(String uuid) {
        MvidParserObject.uuid = uuid;
    }

    public static String getUuid() {
        return uuid;
    }

	public static String getAdType() {
		return adType;
	}

	public static void setAdType(String adType) {
		MvidParserObject.adType = adType;
	}

	public static LinkedHashMap<Integer, String> getAdBreaks() {
		return adBreaks;
	}

	public static void addAdBreaks(Integer index, String offSet) {
		if(adBreaks == null){
			adBreaks = new LinkedHashMap<Integer, String>();
		}
		adBreaks.put(index, offSet);
	}

	public static String getAdNetwork() {
		return adNetwork;
	}
	public static String getAdDetails(String key) {
		// An absent key yields "" instead of null, but a key stored with null still returns null.
		return (adKeys.containsKey(key)? adKeys.get(key): "");
	}

}
