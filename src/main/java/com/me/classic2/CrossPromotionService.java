/*
 * Fetches a cross-promotion configuration over HTTP, downloads each ad's images, and keeps the
 * resulting PromoOptions in a shared static list from which callers pick a promo by tag. Server
 * JSON goes through initFromServer into initFromJsonString. That method stores the global show
 * probability and refetch deadline in preferences, deletes previously saved images, and builds
 * PromoOptions asynchronously via PromoOptions.fromJson. Each downloaded promo is written to local
 * CIM files and to a JSON list of PromoMemoryConfig in preferences. On the next start, init
 * rebuilds promos from disk and contacts the server only when the deadline has passed or nothing
 * is stored.
 */
package com.me.classic2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.TimeUtils;
import com.galtara.util.ResultHandler;
import com.me.bubengine.CvarManager;

import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class CrossPromotionService {

    private static final String CROSS_PROMOTION_VER = "0.2";
    
    private static final String TAG = "CrossPromotionService";
	
	private static final String CROSS_PROMOTION_SERVER = "http://crosspromo-stats.example";
	
	/**
	 * Rebuilt by initFromServer before each request, using the configured server plus version and
	 * language query parameters.
	 */
	private static String CROSS_PROMOTION_REQUEST = CROSS_PROMOTION_SERVER + "/cross-promotion/YOUR_APP_ID";

    /**
     * Holds promos whose download produced at least one image, or promos restored from disk; it is
     * cleared and refilled on every server configuration, in the order the downloads finish.
     */
    private static Array<PromoOptions> loadedImagesPromos = new Array<PromoOptions>();
	
    private static boolean enabled = true;
	
    /**
     * Global chance, compared against Math.random() in isPromoShow; a value of zero or less makes
     * isEnabled false.
     */
    private static float adsProbability = 0;
    
    /**
     * Round-robin cursor for getNextPromo; it only increases, so taking it modulo the list size
     * picks the slot.
     */
    private static int idx = 0;

    /**
     * initFromJsonString sets this to the refresh interval, but init sets it to the stored
     * absolute deadline.
     */
    private static long cacheTime  = 0;

    /**
     * Daemon timer, so a pending refetch does not keep the JVM alive; each initFromJsonString call
     * adds another scheduled task.
     */
    private static Timer timer = new Timer(true);
    
	/**
	 * Preference keys for the global probability, the absolute time after which init refetches,
	 * and the JSON array of PromoMemoryConfig.
	 */
	private static final String PROBABILITY_TAG   = "CrossPromotionService_PROBABILITY";
	private static final String RECACHE_TIME_TAG  = "CrossPromotionService_RECACHE_TIME";
    private static final String PROMO_MEMORY_CONFIG_TAG = "CrossPromotionService_PROMO_MEMORY_CONFIG";
	
	/**
	 * One ad campaign: its click-through URL, selection weight, tags, source pixmaps and the
	 * texture regions drawn from them, plus the image URLs that failed to download.
	 */
	public static class PromoOptions{
		
	    /**
	     * Disk form of a PromoOptions. Its public fields are written to and read from preferences
	     * with libGDX Json, and images are referenced by local file paths instead of pixel data.
	     */
	    public static class PromoMemoryConfig {
	        public String targetUrl;
	        public Array<String> imagesLocalPaths;
	        public Array<String> unloadedUrls;
	        public float probability;
	        public String campaignName;
	        public Array<String> tags;

	        /**
	         * Removes every listed local image file and empties the path list; it runs before a
	         * new server configuration replaces the stored promos.
	         */
	        private void deleteImages()
	        {
	            for (String imgaePath : imagesLocalPaths){
	                Gdx.files.local(imgaePath).delete();
	            }
	            imagesLocalPaths.clear();
	        }
	    }
	    
		private Array<TextureRegion> textures;
		
		private Array<Pixmap> imagesRaw;
		
		private String targetUrl;
		
		private Array<String> downloadFailed;
		
		private float probability;
		
		/**
		 * Set only by fromMemory; retryDownloadFailed records its progress here so the saved
		 * configuration can be rewritten.
		 */
		private PromoMemoryConfig relatedPromoConfig;

		public  String campaignName;
		
		public  Array<String> tags;
		
		/**
		 * Downloads each failed URL again. On success the image is added to memory and textures,
		 * written to a new UUID-named CIM file under /promo/, recorded in relatedPromoConfig, and
		 * reported to the handler so the caller can persist it. Failures are ignored and stay
		 * listed for the next attempt. This needs relatedPromoConfig, so call it only on objects
		 * built by fromMemory.
		 */
		private void retryDownloadFailed(final ResultHandler<Pixmap> handler)
		{
		    for (final String urlPath : downloadFailed){
		        NetUtils.getImage(urlPath, new ResultHandler<Pixmap>(){
                        @Override
                        public void onResult(Pixmap res, boolean success) {
                            if (success){
                                
                                //Remove the url from failed list
                                downloadFailed.removeValue(urlPath, false);
                                
                                //Add memory representations
                                imagesRaw.add(res);
                                Texture tex = new Texture(res);
                                TextureRegion textureRegion = new TextureRegion(tex);
                                textures.add(textureRegion);
                                
                                //Update memory configuration 
                                relatedPromoConfig.unloadedUrls.removeValue(urlPath, false);
                                
                                //Write images to disk
                                String random_id= UUID.randomUUID().toString();
                                FileHandle imageFileHandle = Gdx.files.local("/promo/" + random_id);
                                PixmapIO.writeCIM(imageFileHandle, res);
                                
                                //Add memory configuration
                                relatedPromoConfig.imagesLocalPaths.add("/promo/" + random_id);
                                handler.onResult(res, true);
                            }
                        }                            
                });
		    }
		}
		
		/**
		 * Writes each raw pixmap to its own UUID-named file and returns a config pointing at those
		 * paths. unloadedUrls is the same Array instance as downloadFailed, not a copy, so later
		 * changes to one show in the other.
		 */
		private PromoMemoryConfig save()
		{
		    PromoMemoryConfig pmc = new PromoMemoryConfig();
			pmc.targetUrl = this.targetUrl;
			pmc.probability = this.probability;
			pmc.imagesLocalPaths = new Array<String>();
			pmc.unloadedUrls = this.downloadFailed;
			pmc.campaignName = this.campaignName;
			pmc.tags = this.tags;
			
			for (Pixmap p : imagesRaw){				
				String random_id = UUID.randomUUID().toString();				
				FileHandle imageFileHandle = Gdx.files.local("/promo/" + random_id);
				PixmapIO.writeCIM(imageFileHandle, p );
				pmc.imagesLocalPaths.add("/promo/" + random_id );
			}
			
			return pmc;
		}
		
		/**
		 * Recreates a Texture and region for every stored pixmap, replacing the current region
		 * list; it needs imagesRaw, so it cannot run on promos made by fromOffline.
		 */
		public void load()
		{
		    if (textures==null){
		        textures = new Array<TextureRegion>();
		    }else {
		        textures.clear();
		    }
		    
		    for (Pixmap pic : imagesRaw){
                Texture tex = new Texture(pic);
                TextureRegion textureRegion = new TextureRegion(tex);
                textures.add(textureRegion);
            }
		}
		
		public String getTargetUrl() {
			return targetUrl;
		}
		
		public  int getNumOfAvailableImgs()
		{
			return textures.size;
		}
		
		/**
		 * Out-of-range indices, negative ones included, return null instead of throwing.
		 */
		public  TextureRegion getTexture(int index)
		{
			return index < 0 || index >= textures.size ? null : textures.get(index);
		}
		
		public TextureRegion getRandomTexture()
		{
			if(textures.size <= 0){
				return null;
			}
			else {
				// Math.random() is below 1, so the floored index stays within 0..size-1; with 3
				// regions, a draw of 0.7 gives index 2.
				int index = (int) Math.floor(Math.random() * textures.size);
				return textures.get(index);
			}
		}
		
		/**
		 * Reads target_url, ad_probability, an optional tags array and the images URL array, then
		 * starts one download per image. Each callback adds either a pixmap with its texture or
		 * the failed URL. When the two counts together reach the number of images, the handler
		 * receives the promo, with success true only if at least one image loaded. With 3 images
		 * where one fails, the handler fires after the third callback with 2 images and success
		 * true.
		 */
		public static void fromJson(JsonValue j, final ResultHandler<PromoOptions> promoOptionsHandler)
		{
		    final PromoOptions p 	   = new PromoOptions();
		    p.targetUrl 			   = j.getString("target_url");
			p.probability        	   = j.getFloat("ad_probability");
			p.campaignName             = j.getString("campaign_name", "None");
			p.imagesRaw 			   = new Array<Pixmap>();
			p.textures 				   = new Array<TextureRegion>();
			p.downloadFailed           = new Array<String>();
			p.tags                     = new Array<String>();
			
			JsonValue posterTags = j.get("tags");
			if (posterTags != null){
				for (int i=0; i<posterTags.size; i++){
					p.tags.add(posterTags.getString(i));
				}
			}
			
			final JsonValue posterContentUrl = j.get("images");

			for (int i=0; i<posterContentUrl.size; i++){				
				final int finalIndex = i;
                NetUtils.getImage(posterContentUrl.getString(i), new ResultHandler<Pixmap>(){
                    @Override
                    public void onResult(Pixmap res, boolean success) {
                        if (success){
                            p.imagesRaw.add(res);
                            Texture tex = new Texture(res);
                            TextureRegion textureRegion = new TextureRegion(tex);
                            p.textures.add(textureRegion);
                        } else {
                            p.downloadFailed.add(posterContentUrl.getString(finalIndex));
                        }
                        
                        //All have loaded
                        if (p.imagesRaw.size + p.downloadFailed.size == posterContentUrl.size){
                            promoOptionsHandler.onResult(p, p.imagesRaw.size < 1 ? false : true); 
                        }
                    }                        
                });
			}			
		}
		
		/**
		 * Rebuilds a promo from a stored config by reading each CIM file. The first missing file
		 * aborts with FileNotFoundException, which init turns into a fresh server fetch. The
		 * failed-URL list is shared with the config rather than copied.
		 */
		public static PromoOptions fromMemory(PromoMemoryConfig memoryConfig) throws FileNotFoundException
		{
            PromoOptions p = new PromoOptions();
            p.relatedPromoConfig   = memoryConfig;
            p.targetUrl            = memoryConfig.targetUrl;
		    p.probability          = memoryConfig.probability;
            p.downloadFailed       = memoryConfig.unloadedUrls;
            p.campaignName         = memoryConfig.campaignName;
            p.tags                 = memoryConfig.tags;
            p.imagesRaw            = new Array<Pixmap>();
            p.textures             = new Array<TextureRegion>();
		    
		    for (String path : memoryConfig.imagesLocalPaths){
		        if(!Gdx.files.local(path).exists()){
		            throw new FileNotFoundException(path + " does not exists");
		        }else {
		            Pixmap pixmap = PixmapIO.readCIM(Gdx.files.local(path));
		            p.imagesRaw.add(pixmap);
		            TextureRegion textureRegion = new TextureRegion(new Texture(pixmap));
		            p.textures.add(textureRegion);
		        }
		    }
		    
		    return p;
		}

		/**
		 * Wraps a single ready-made region; imagesRaw and downloadFailed stay null, so save, load
		 * and retryDownloadFailed must not be called on the result.
		 */
		public static PromoOptions fromOffline(TextureRegion reg, String targetUrl, float probability){
			PromoOptions p 	   = new PromoOptions();
			p.targetUrl 			   =  targetUrl;
			p.probability        	   = probability;
			p.textures                 = new Array<TextureRegion>();
			p.textures.add(reg);
			p.tags                     = new Array<String>();
			return p;
		}
	}
	
	/**
	 * Builds a looping animation from a sprite sheet whose file name, split on underscores,
	 * encodes its layout. Parts 1 and 2 are the tile width and height, part 3 the frames per
	 * second, and parts 4 onward the frame indices, counted row by row. For a name like
	 * a_32_16_10_0_5 on a sheet four tiles wide, tiles are 32 by 16, each frame lasts 0.1 seconds,
	 * and frame 5 is row 1, column 1.
	 */
	private static Animation animationFromPNG(String filename, Texture texture)
	{
		String[] parts = filename.split("_");
		TextureRegion [][] regs = TextureRegion.split(texture, Integer.parseInt(parts[1]),Integer.parseInt( parts[2]));
		Array<TextureRegion> keyframes = new Array<TextureRegion>();
		int cols = regs[0].length;
		for (int i=4; i<parts.length; i++){
			int n = Integer.parseInt(parts[i]);
			keyframes.add(regs[n / cols][n % cols]);
		}
		
		for (TextureRegion t : keyframes){
			t.flip(false, true);
		}
		
		return new Animation(1.0f/Float.parseFloat (parts[3]), keyframes, Animation.PlayMode.LOOP);
	}
	
    /**
     * Recreates textures for every loaded promo from their kept pixmaps, leaving the list itself
     * unchanged.
     */
    public static void reloadPromos()
    {
        for (PromoOptions p : loadedImagesPromos){
            p.load();
        }
    }
    
	/**
	 * Shows a promo for a tag only when the service is enabled, a random draw is at or below
	 * adsProbability, and at least one loaded promo carries the tag. The tag default matches any
	 * promo but still needs a non-empty list, because the flag is set only inside the loop.
	 */
	public static boolean isPromoShow(String tag)
	{
	    boolean isContainedTag = false;
	    for (PromoOptions p : loadedImagesPromos){
	        if (p.tags.contains(tag, false) || tag.equals("default")) {
	            isContainedTag = true;
	        }
	    }   
		return  isEnabled() && Math.random() <= adsProbability && isContainedTag;
	}
	
    /**
     * Picks among promos matching the tag, or all promos for default, with chance proportional to
     * each probability field. For weights 1 and 3, psum is 4; a draw of 2.5 drops to 1.5 after the
     * first promo and -1.5 after the second, so the second is returned. If all weights are zero
     * the first match is returned, and null comes back when nothing matches.
     */
    public static PromoOptions getRandomPromo(String tag) {
        double psum = 0, x;
        
        Array<PromoOptions> containingTagPromos = new Array<PromoOptions>();   
        
        for (PromoOptions p : loadedImagesPromos){
            if (p.tags.contains(tag, false) || tag.equals("default")){
                containingTagPromos.add(p);
            }
        }

        for (PromoOptions p : containingTagPromos) {
            psum += p.probability;
        }
        x = Math.random() * psum;
        for (PromoOptions p : containingTagPromos) {
            x -= p.probability;
            if (x <= 0.0) {
                return p;
            }
        }

        return null;
    }
    
    /**
     * Walks the whole list once in round-robin order from idx and returns the first promo with the
     * tag; unlike the other selectors, default has no special meaning here. If none matches, the
     * next promo in order is returned anyway.
     */
    public static PromoOptions getNextPromo(String tag) {
        if (loadedImagesPromos.size == 0) {
            return null;
        }

        // Slot where the scan started; the loop ends once idx has advanced by exactly one list
        // length. With 3 promos and idx 4, it checks slots 1, 2 and 0; a failed scan then returns
        // slot 1 and leaves idx at 8.
        final int maxLoop = idx % loadedImagesPromos.size;

        do {
            PromoOptions p = loadedImagesPromos.get(idx++ % loadedImagesPromos.size);
            if (p.tags.contains(tag, false)) {
                return p;
            }
        } while (idx % loadedImagesPromos.size != maxLoop);

        return loadedImagesPromos.get(idx++ % loadedImagesPromos.size);
    }
    
    /**
     * Applies a server configuration by storing the probability and refetch deadline, scheduling
     * the next fetch, and deleting previously saved promo images and their preference entry. It
     * then downloads every ad anew. Promos enter loadedImagesPromos one by one as their downloads
     * complete, and the whole saved list is rewritten after each one, so an interruption keeps
     * those finished so far. The JSON must contain an ads array.
     */
    public static void initFromJsonString(final String jstr) {	        
		JsonReader reader = new JsonReader();
		JsonValue j = reader.parse(jstr);
		adsProbability = j.getFloat("all_probability", 0);
        // The interval is at least one day: a cache_time of 3600000 or a missing value both become
        // 86400000 milliseconds.
        cacheTime = Math.max(j.getLong("cache_time", 0), 24 * 60 * 60 * 1000);
        
        // Stored as an absolute deadline so init can compare it with the clock after a restart.
        ConfigManager.getInstance().getPrefs().putLong(RECACHE_TIME_TAG, TimeUtils.millis() + cacheTime);        
        ConfigManager.getInstance().getPrefs().putFloat(PROBABILITY_TAG,  adsProbability);
        ConfigManager.getInstance().getPrefs().flush();
        
        //Reschedule reconfigure timer
        TimerTask reCacheTimer = new TimerTask(){

            @Override
            public void run() {
                initFromServer();               
            }            
        };
        // Runs on the timer thread; initFromServer hands the fetched body back to the main loop.
        timer.schedule(reCacheTimer, cacheTime);
        
        final Array<PromoOptions.PromoMemoryConfig> promosDetails = new Array<PromoOptions.PromoMemoryConfig>();
        
        final Json json = new Json();
        
        // Cleared before any new download finishes, so the selectors return fewer or no promos
        // until the callbacks arrive.
        loadedImagesPromos.clear(); 
        String promoDetailsStr = ConfigManager.getInstance().getPrefs().getString(PROMO_MEMORY_CONFIG_TAG,  null);
        if (promoDetailsStr != null){
            Array<PromoOptions.PromoMemoryConfig> pmcArr = json.fromJson(Array.class, PromoOptions.PromoMemoryConfig.class, promoDetailsStr);
            
            for (PromoOptions.PromoMemoryConfig pmc : pmcArr){
                pmc.deleteImages();
            }
            ConfigManager.getInstance().getPrefs().remove(PROMO_MEMORY_CONFIG_TAG);
            ConfigManager.getInstance().getPrefs().flush();
        }

		for (int i=0; i<j.get("ads").size; i++){
			PromoOptions.fromJson(j.get("ads").get(i),new ResultHandler<PromoOptions>() {
                
                @Override
                public void onResult(PromoOptions res, boolean success) {
                    // Promos where every image failed are dropped and never saved.
                    if (success == true){
                        loadedImagesPromos.add(res);
                        promosDetails.add(res.save());
                        
                        ConfigManager.getInstance().getPrefs().putString(PROMO_MEMORY_CONFIG_TAG, json.toJson(promosDetails, Array.class, PromoOptions.PromoMemoryConfig.class));
                        ConfigManager.getInstance().getPrefs().flush();
                    } 
                }
            });
		}              
    }
    
    /**
     * Called at startup to restore promos from stored configs and files, retrying earlier failed
     * image downloads and resaving after each success. It then fetches from the server if nothing
     * is stored or the stored deadline has passed. A missing image file stops the restore and
     * starts a server fetch instead; promos already added stay in the list.
     */
    public static void init(){

        final Json json = new Json();
        
        String promoDetails = ConfigManager.getInstance().getPrefs().getString(PROMO_MEMORY_CONFIG_TAG,  null);
        if (promoDetails != null){
            // Reads the absolute deadline, not an interval, into cacheTime.
            cacheTime = ConfigManager.getInstance().getPrefs().getLong(RECACHE_TIME_TAG);
            adsProbability = ConfigManager.getInstance().getPrefs().getFloat(PROBABILITY_TAG);
            
            //Load configurations from memory
            final Array<PromoOptions.PromoMemoryConfig> pmcArr = json.fromJson(Array.class, PromoOptions.PromoMemoryConfig.class, promoDetails);
            
            try
            {
                for (final PromoOptions.PromoMemoryConfig pmc : pmcArr){
                    PromoOptions po = PromoOptions.fromMemory(pmc);
                    loadedImagesPromos.add(po);                            
                    
                    //Retry loading failed
                    po.retryDownloadFailed(new ResultHandler<Pixmap>(){

                        @Override
                        public void onResult(Pixmap res, boolean success) {
                            ConfigManager.getInstance().getPrefs().putString(PROMO_MEMORY_CONFIG_TAG, json.toJson(pmcArr, Array.class, PromoOptions.PromoMemoryConfig.class));
                            ConfigManager.getInstance().getPrefs().flush();                            
                        }                        
                    });
                }
            }catch (FileNotFoundException e){
                //On file load error re-configure from server
                initFromServer();
                return;
            }
        }
              
        // With no stored deadline, the default of 0 is always in the past, so a fetch starts.
        if (TimeUtils.millis() > ConfigManager.getInstance().getPrefs().getLong(RECACHE_TIME_TAG, 0) || promoDetails == null){
            initFromServer();
        } 
	}
    
	/**
	 * Sends a GET for the configuration with version and language parameters; a locale such as
	 * en_US is sent as lang=en. Non-200 responses and failures are only logged, leaving the
	 * current promos in place.
	 */
	public static void initFromServer()
	{
	    if (enabled) {
	        // The server base can be overridden through the cross_promotion_server cvar.
	        CROSS_PROMOTION_REQUEST = CvarManager.map().getString("cross_promotion_server", CROSS_PROMOTION_SERVER) + "/cross-promotion/YOUR_APP_ID" + "?ver=" + CROSS_PROMOTION_VER+ 
	                                                          "&app-ver=1.1.1" + "&sdk-ver=0" + "&lang=" +  Locale.getDefault().toString().split("_")[0];
	        
	        HttpRequestBuilder builder = new HttpRequestBuilder();
	        
	        builder.newRequest();
	        builder.method("GET").url(CROSS_PROMOTION_REQUEST).header("Content-Type", "text/plain");
	        
	        Net.HttpRequest req = builder.build();            
	        
	        Gdx.app.log(TAG, "Requesting cross promotion configurations");
	        
	        Gdx.net.sendHttpRequest(req, new Net.HttpResponseListener() {
	          @Override
	          public void handleHttpResponse(Net.HttpResponse httpResponse) {
	              
	              if (httpResponse.getStatus().getStatusCode() != HttpStatus.SC_OK) {
	                  Gdx.app.log(TAG, "Http error code:" + httpResponse.getStatus().getStatusCode());
	                  return;
	              }
	              
	              final String result = httpResponse.getResultAsString();
	              // libGDX calls the listener off the main thread, so the body is passed to
	              // postRunnable and parsed on the application thread, which also touches the
	              // shared static state.
	              Gdx.app.postRunnable(new Runnable() {
	                  @Override
	                  public void run() {
	                      initFromJsonString(result);
	                  }
	              });
	              
	          }
	          
	          @Override
	          public void failed(Throwable t) {
	              Gdx.app.error(TAG, "Http exception:" , t);
	          }
	          
	          @Override
	          public void cancelled() {
	          }
	        });	        
	    }
	}
	
	/**
	 * True only when the service is enabled and the global probability is positive.
	 */
	public static boolean isEnabled() {
		return enabled && adsProbability > 0.0;
	}
}
