package infrastructure.game.version;

import infrastructure.game.registry.LiteEdition;
import infrastructure.game.registry.Logger;
import infrastructure.game.registry.Registry;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Checks for a newer build on a background thread, caching the result in Registry.store so that
 * the remote fetch is skipped until the cache expires.
 */
public final class VersionChecker
extends Thread
{
    private int baseVersion;
    private boolean testBuild;
    private int prodVersion;
    private int testVersion;
    private String channel;
    
    public VersionChecker( String channel ) 
    {
    	
    	this.baseVersion = 0;
    	this.testVersion = 0;
    	this.prodVersion = 0;
    	this.channel = channel;
    }
    
    /**
     * Converts a count of hours into milliseconds. Null, unparsable or zero input falls back to 36
     * hours, for example 36 * 3600000 = 129600000 ms.
     */
    private static long toCacheMillis(String s) 
    {
        long n = 0L;
        if (s != null) {
            try {
                n = Long.valueOf(s);
            }
            catch (Exception ex) {
                n = 0L;
            }
        }
        if (n == 0L) {
            n = 36L;
        }
        return n * 3600000L;
    }
    
    @Override
    public final void run() 
    {
    	try
    	{
            this.baseVersion = Registry.versionCode;
            // testBuild is always false here, so only the production field of the response is
            // used.
            this.testBuild = false;
            final String name = "Version";
            Logger.log(name, "Checking updates (cache)...");
            boolean needupdate = false;
            if (Registry.store.getString("check_update_base") == null) {
                Logger.log(name, "No Cache");
            }
            else {
                // Every other cache key is parsed once the base key exists; if any of them is
                // missing or malformed, the outer catch logs the error and ends the run.
                final int n = Integer.valueOf(Registry.store.getString("check_update_base"));
                final long longValue = Long.valueOf(Registry.store.getString("check_update_ts"));
                final int n2 = Integer.valueOf(Registry.store.getString("check_update_tst"));
                final int n3 = Integer.valueOf(Registry.store.getString("check_update_prd"));
                final boolean booleanValue = Boolean.valueOf(Registry.store.getString("check_update_istest"));
                final long currentTimeMillis = System.currentTimeMillis();
                needupdate = Boolean.valueOf(Registry.store.getString("check_update_needupdate"));
                Logger.log(name, "cache value: expiration = " + String.valueOf((longValue - System.currentTimeMillis()) / 1000L / 60L) + " minutes");
                Logger.log(name, "cache value: base version (current version) = " + String.valueOf(n));
                Logger.log(name, "cache value: production version = " + String.valueOf(n3));
                Logger.log(name, "cache value: test version = " + String.valueOf(n2));
                Logger.log(name, "cache value: isTest = " + String.valueOf(booleanValue));
                Logger.log(name, "cache value: needUpdate = " + String.valueOf(needupdate));
                // a cache entry for this version that has not expired skips the remote check
                if ( (n == Registry.versionCode) &&
                (longValue >= currentTimeMillis) &&
                (this.testBuild == booleanValue) ) {
                    LiteEdition.updateAvailable = needupdate;
                    if (!this.testBuild) {
                        LiteEdition.latestVersion = n3;
                    }
                    else {
                        LiteEdition.latestVersion = n2;
                    }
                    return;
                }
            }
            
            try {
                Logger.log(name, "Checking updates (remote)...");
                final String home = "http://" + System.getProperty("cryptica.update.host", "updates.example") + "/home/";
                final String url = home + channel + ".txt";
                final DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
                final HttpGet httpGet = new HttpGet(url);
                final HttpEntity entity = ((HttpClient)defaultHttpClient).execute(httpGet).getEntity();
                if (entity != null) {
                    // The body is URL-decoded and split on commas as production version, test
                    // version and cache hours. Fewer than three fields throws, and the outer
                    // handler catches it.
                    String s = URLDecoder.decode(EntityUtils.toString(entity), "UTF-8");
                    final String[] split = s.split(",");
                    if (!this.testBuild && split[0] != null) {
                        this.prodVersion = Integer.valueOf(split[0]);
                        Logger.log(name, "prod: " + split[0]);
                        // A newer remote version raises the flag; an equal or older one leaves it
                        // unchanged.
                        if (this.prodVersion > this.baseVersion) {
                            Logger.log(name, "prod: new version was released!");
                            LiteEdition.updateAvailable = true;
                            LiteEdition.latestVersion = this.prodVersion;
                        }
                    }
                    if (this.testBuild && split[1] != null) {
                        this.testVersion = Integer.valueOf(split[1]);
                        Logger.log(name, "test: " + split[1]);
                        if (this.testVersion > this.baseVersion) {
                            Logger.log(name, "test: new version was released!");
                            LiteEdition.updateAvailable = true;
                            LiteEdition.latestVersion = this.testVersion;
                        }
                    }
                    // Expiry is now plus the cache duration. A third field of "12" gives now +
                    // 43200000 ms.
                    final long n4 = toCacheMillis(split[2]) + System.currentTimeMillis();
                    Logger.log(name, "caching: duration = " + String.valueOf(toCacheMillis(split[2]) / 1000L / 60L / 60L) + " hours");
                    Logger.log(name, "caching: next check timestamp = " + String.valueOf(n4));
                    Logger.log(name, "caching: base version (current version) = " + String.valueOf(Registry.versionCode));
                    Logger.log(name, "caching: production version = " + String.valueOf(this.prodVersion));
                    Logger.log(name, "caching: test version = " + String.valueOf(this.testVersion));
                    Logger.log(name, "caching: istest = " + String.valueOf(this.testBuild));
                    Logger.log(name, "caching: needupdate = " + String.valueOf(LiteEdition.updateAvailable));
                    // The current version is stored so that a cache written by an older build
                    // fails the version match after an upgrade.
                    Registry.store.putString("check_update_base", String.valueOf(this.baseVersion));
                    Registry.store.putString("check_update_ts", String.valueOf(n4));
                    Registry.store.putString("check_update_prd", String.valueOf(this.prodVersion));
                    Registry.store.putString("check_update_tst", String.valueOf(this.testVersion));
                    Registry.store.putString("check_update_istest", String.valueOf(this.testBuild));
                    Registry.store.putString("check_update_needupdate", String.valueOf(LiteEdition.updateAvailable));
                    // An answer that goes on with "<picture file>,<package>" names a banner: its
                    // picture is fetched from the same folder into the cache.
                    if (split.length > 4) {
                        final FileOutputStream picture = new FileOutputStream(new File(Registry.cacheDir, split[3]));
                        ((HttpClient)defaultHttpClient).execute(new HttpGet(home + split[3])).getEntity().writeTo(picture);
                        picture.close();
                        Registry.store.putList("banners", new ArrayList(Arrays.asList(split[3], split[4].trim())));
                    }
                }
                return;
            }
            catch (Exception ex) {
                Logger.log("VersionChecker", "Failed: " + ex.getMessage());
            }
        }
    	catch( Exception e )
    	{
            Logger.log( "VersionChecker", "Failed: " + e.getMessage() );
            return;
    	} 
    	
    	// only reached after a failed remote check
        try
        {
            // Clears the stored banners. An error while clearing is ignored.
            Registry.store.putString("banners", "");
        } catch( Exception e2 )
        {
        	
        }
    }
}
