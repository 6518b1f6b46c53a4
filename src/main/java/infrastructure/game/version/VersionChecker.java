/*
 * Background thread that checks whether a newer build exists and records the result in
 * LiteEdition.updateAvailable and latestVersion. It first reads earlier results cached in
 * Registry.store under check_update_* keys, and returns early when that cache matches the running
 * version code and has not expired. Otherwise it fetches a comma-separated text file for its
 * channel over HTTP, compares the production version with the running one, and writes the values
 * and a new expiry back to the store. The reply can also name a banner picture, which it downloads
 * and lists under banners for GameActivity to show.
 */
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public final class VersionChecker
extends Thread
{
    /**
     * The running version code, copied from Registry at the start of run.
     */
    private int baseVersion;
    /**
     * Chooses between the test and production version; run sets it to false before either check.
     */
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
     * Converts a cache time in hours to milliseconds, using 36 hours when the text is null, not a
     * number, or 0; for example "2" gives 7,200,000 and "abc" gives 129,600,000.
     */
    private static long toCacheMillis(String hoursText) 
    {
        long hours = 0L;
        if (hoursText != null) {
            try {
                hours = Long.valueOf(hoursText);
            }
            catch (Exception ex) {
                hours = 0L;
            }
        }
        if (hours == 0L) {
            hours = 36L;
        }
        return hours * 3600000L;
    }
    
    @Override
    public final void run() 
    {
    	try
    	{
            this.baseVersion = Registry.versionCode;
            this.testBuild = false;
            final String tag = "Version";
            Logger.log(tag, "Checking updates (cache)...");
            boolean needUpdate = false;
            // Only the base key is tested for presence; without it the remote check follows
            // directly.
            if (Registry.store.getString("check_update_base") == null) {
                Logger.log(tag, "No Cache");
            }
            else {
                // Each cached value is parsed with no fallback, so one missing or malformed key
                // throws to the outer catch.
                final int cachedBase = Integer.valueOf(Registry.store.getString("check_update_base"));
                final long cacheExpiry = Long.valueOf(Registry.store.getString("check_update_ts"));
                final int cachedTestVersion = Integer.valueOf(Registry.store.getString("check_update_tst"));
                final int cachedProdVersion = Integer.valueOf(Registry.store.getString("check_update_prd"));
                final boolean cachedIsTest = Boolean.valueOf(Registry.store.getString("check_update_istest"));
                final long now = System.currentTimeMillis();
                // needUpdate is read from the cache whether or not the cache ends up being used.
                needUpdate = Boolean.valueOf(Registry.store.getString("check_update_needupdate"));
                Logger.log(tag, "cache value: expiration = " + String.valueOf((cacheExpiry - System.currentTimeMillis()) / 1000L / 60L) + " minutes");
                Logger.log(tag, "cache value: base version (current version) = " + String.valueOf(cachedBase));
                Logger.log(tag, "cache value: production version = " + String.valueOf(cachedProdVersion));
                Logger.log(tag, "cache value: test version = " + String.valueOf(cachedTestVersion));
                Logger.log(tag, "cache value: isTest = " + String.valueOf(cachedIsTest));
                Logger.log(tag, "cache value: needUpdate = " + String.valueOf(needUpdate));
                // a cache entry for this version that has not expired skips the remote check
                if ( (cachedBase == Registry.versionCode) &&
                (cacheExpiry >= now) &&
                (this.testBuild == cachedIsTest) ) {
                    LiteEdition.updateAvailable = needUpdate;
                    // testBuild was set false above, so this branch always takes the cached
                    // production version.
                    if (!this.testBuild) {
                        LiteEdition.latestVersion = cachedProdVersion;
                    }
                    else {
                        LiteEdition.latestVersion = cachedTestVersion;
                    }
                    return;
                }
            }
            
            try {
                Logger.log(tag, "Checking updates (remote)...");
                final String home = "http://" + System.getProperty("cryptica.update.host", "updates.example") + "/home/";
                final String url = home + channel + ".txt";
                final DefaultHttpClient client = new DefaultHttpClient();
                final HttpEntity entity = client.execute(new HttpGet(url)).getEntity();
                if (entity != null) {
                    // The body is URL-decoded as a whole and split on commas: field 0 is the
                    // production version, 1 the test version, 2 the cache time in hours; for
                    // example "12,13,24" with running version 10 flags version 12 and caches for
                    // 24 hours.
                    final String[] fields = URLDecoder.decode(EntityUtils.toString(entity), "UTF-8").split(",");
                    if (!this.testBuild && fields[0] != null) {
                        this.prodVersion = Integer.valueOf(fields[0]);
                        Logger.log(tag, "prod: " + fields[0]);
                        // Only a strictly higher version flags an update; an equal or lower one
                        // leaves updateAvailable as it was.
                        if (this.prodVersion > this.baseVersion) {
                            Logger.log(tag, "prod: new version was released!");
                            LiteEdition.updateAvailable = true;
                            LiteEdition.latestVersion = this.prodVersion;
                        }
                    }
                    if (this.testBuild && fields[1] != null) {
                        this.testVersion = Integer.valueOf(fields[1]);
                        Logger.log(tag, "test: " + fields[1]);
                        if (this.testVersion > this.baseVersion) {
                            Logger.log(tag, "test: new version was released!");
                            LiteEdition.updateAvailable = true;
                            LiteEdition.latestVersion = this.testVersion;
                        }
                    }
                    // The expiry is stored as an absolute time in milliseconds, so the next run
                    // can compare it directly with the current time.
                    final long nextCheck = toCacheMillis(fields[2]) + System.currentTimeMillis();
                    Logger.log(tag, "caching: duration = " + String.valueOf(toCacheMillis(fields[2]) / 1000L / 60L / 60L) + " hours");
                    Logger.log(tag, "caching: next check timestamp = " + String.valueOf(nextCheck));
                    Logger.log(tag, "caching: base version (current version) = " + String.valueOf(Registry.versionCode));
                    Logger.log(tag, "caching: production version = " + String.valueOf(this.prodVersion));
                    Logger.log(tag, "caching: test version = " + String.valueOf(this.testVersion));
                    Logger.log(tag, "caching: istest = " + String.valueOf(this.testBuild));
                    Logger.log(tag, "caching: needupdate = " + String.valueOf(LiteEdition.updateAvailable));
                    // needupdate is stored from LiteEdition.updateAvailable, which may still hold
                    // a true set earlier in the same process.
                    Registry.store.putString("check_update_base", String.valueOf(this.baseVersion));
                    Registry.store.putString("check_update_ts", String.valueOf(nextCheck));
                    Registry.store.putString("check_update_prd", String.valueOf(this.prodVersion));
                    Registry.store.putString("check_update_tst", String.valueOf(this.testVersion));
                    Registry.store.putString("check_update_istest", String.valueOf(this.testBuild));
                    Registry.store.putString("check_update_needupdate", String.valueOf(LiteEdition.updateAvailable));
                    // An answer that goes on with "<picture file>,<package>" names a banner: its
                    // picture is fetched from the same folder into the cache.
                    if (fields.length > 4) {
                        // The picture is written into Registry.cacheDir before the list is stored,
                        // so a failed download leaves the banners entry unchanged.
                        final FileOutputStream picture = new FileOutputStream(new File(Registry.cacheDir, fields[3]));
                        client.execute(new HttpGet(home + fields[3])).getEntity().writeTo(picture);
                        picture.close();
                        Registry.store.putList("banners", new ArrayList(Arrays.asList(fields[3], fields[4].trim())));
                    }
                }
                // A completed request returns here even when the entity is null, which skips the
                // banners reset below.
                return;
            }
            catch (Exception ex) {
                // Failures of the request or of parsing its fields end up here and fall through to
                // the reset below.
                Logger.log("VersionChecker", "Failed: " + ex.getMessage());
            }
        }
    	catch( Exception e )
    	{
            // Returning here means a failed cache read neither runs the remote check nor resets
            // banners.
            Logger.log( "VersionChecker", "Failed: " + e.getMessage() );
            return;
    	} 
    	
    	// only reached after a failed remote check
        try
        {
            // Stores an empty string under banners in place of the list a successful check writes;
            // any error from the store is ignored.
            Registry.store.putString("banners", "");
        } catch( Exception e2 )
        {
        	
        }
    }
}
