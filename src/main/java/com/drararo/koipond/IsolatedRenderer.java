package com.drararo.koipond;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.opengl.GLES20;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import valrarix._engine20.BaseRenderer;
import valrarix._engine20.FrameBuffer;
import valrarix._engine20.GlobalRand;
import valrarix._engine20.GlobalTime;
import valrarix._engine20.Matrix4;
import valrarix._engine20.Mesh;
import valrarix._engine20.ShaderProgram;
import valrarix._engine20.Thing;
import valrarix._engine20.ThingManager;
import valrarix._engine20.Vector3;

/**
 * Live wallpaper renderer. Underwater things are drawn into an off-screen frame buffer, then a
 * full-screen water plane samples that texture. Floating things are drawn on top of the water. It
 * listens for wallpaper preference changes.
 */
public final class IsolatedRenderer extends BaseRenderer
		implements SharedPreferences.OnSharedPreferenceChangeListener{
	//------
	private ThingManager		_thingsUnderwater = new ThingManager();
	private ThingManager		_thingsFloating  = new ThingManager();
	
	private final int			waterSegsX		= 96;
	private final int			waterSegsY		= 48;
	//-----
	private FluidSimulation			waterSim;
	private FluidPlane				waterPlane;
	private FrameBuffer				pondFB;
	
	private float					skyScroll		= 0.0f;
	private Vector3					offset			= new Vector3();
	private float					waterWidth		= 4.0f;
	private float					waterHeight		= 2.0f;
	private float					waterCameraPos	= 0.0f;
	private float					waterCameraOffset	= 0.5f;
	private float					pondCameraOffset	= 0.5f;
	/**
	 * Both camera offsets and the target start at 0.5, so the first frame is centred and has
	 * nothing to lerp.
	 */
	private float					offsetDesired		= waterCameraOffset;

	private float					prefCameraSpeed;
	private float					prefWindSpeed;
	private boolean					prefUseTimeOfDay;
	private boolean					prefSuperFastDay;
	private boolean					prefTouchPressureEnabled;
	private float					prefTouchPressureAdjust;
	private float					prefTouchPressureDefault;
	
	private String					prefBackground = "default";
	private String[]				prefKoiTexture	= new String[WallpaperSettings.NUM_KOI];
	private int[]					prefKoiScale	= new int[WallpaperSettings.NUM_KOI];
	private boolean					reloadAssets	= false;
	
	//------
	public static final Vector3		lightDirection	= Vector3.createNormalized(-0.5f, -1.0f, 1.0f);
	private static final float		POND_CAMERA_RANGE	= 24.0f;
	
	//------
	private final GlobalTime		time	= new GlobalTime();
	private boolean					isPaused	= false;
	
	//---------------------------------------------
	public IsolatedRenderer(Context context) {
		super(context);
		// Must be set before onSharedPreferenceChanged below, which reads resources through this
		// field.
		this.context = context;
		
		waterSim = new FluidSimulation(waterSegsX, waterSegsY);
		
		// copy defaults for now
		for(int koinum=0;koinum<WallpaperSettings.NUM_KOI;koinum++) {
			// Seeding with the defaults means pondFromPrefs always compares against non-null
			// strings.
			prefKoiTexture[koinum]	= WallpaperSettings.DEFAULT_KOI_TEXTURE[koinum];
			prefKoiScale[koinum]	= WallpaperSettings.DEFAULT_KOI_SCALE[koinum];
		}
		
		SharedPreferences prefs = context.getSharedPreferences(VersionDefinition.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		prefs.registerOnSharedPreferenceChangeListener(this);
		// A null key makes the handler read every preference once at startup. That includes the
		// rain delay, which is set before the simulation starts.
		onSharedPreferenceChanged(prefs, null);
		
		waterSim.start();
	}
		
	//--------
	@Override
	public void onDestroy() {
		if(pondFB != null) pondFB.destroy(rm.gl);
		
		waterSim.terminate(); // worker thread to terminate
		context.getSharedPreferences(VersionDefinition.SHARED_PREFS_NAME, Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		waterSim.pause(true); // worker thread to stop
		super.onPause();
	}
	
	@Override public void onResume() {
		waterSim.pause(false);
		super.onResume();
	}
	
	//---------------------------------------------
	// This occurs when rendering needs to reset to a new context after being destroyed.
	//	Recreate all objects related to a specific context.
	@Override
	public void onContextChanged() {
		// Recreated for every new GL context, and the frame buffer is sized to the current
		// surface.
		waterPlane	= new FluidPlane(rm.gl, waterWidth, waterHeight, waterSegsX, waterSegsY);
		
		pondFB	= new FrameBuffer(rm.gl, surfaceWidth(), surfaceHeight(), GLES20.GL_TEXTURE_2D,
				GLES20.GL_RGB, GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, 0);
		
		precacheAssets();
	}
	
	/**
	 * Convert screen coordinates (pixel with origin in upper left)
	 *  to water coordinates (float with origin at center)
	 *  and adding a drop at that point
	 * @param screenXPos
	 * @param screenYPos
	 */
	public void onTouch(float screenXPos, float screenYPos, float pressure) {
		float screenXFrac	= ((screenXPos / surfaceWidth()) * 2.0f - 1.0f);	// pixel to [-1 to 1]
		float screenYFrac	= -((screenYPos / surfaceHeight()) * 2.0f - 1.0f);	// pixel to [1 to -1]
		
		// X maps 0 to -1 and the full width to 1. Y is flipped so the top of the screen is +1.
		float dropYPos		= screenYFrac * getViewExtentY();				// [1 to -1] to view height
		float dropXPos		= screenXFrac * (getViewExtentX() / 2.0f);	// [1 to -1]scale by width of *half* water size
		// scroll position of camera
		dropXPos			-= ((waterCameraPos/getViewExtentX()) * (getViewExtentX()/2.0f));
		
		float dropPressure;
		// Adjust 0.5 plus pressure 1.0 gives 1.5, which squares to 2.25. The fixed default of 1.0
		// stays 1.0 after squaring.
		if (prefTouchPressureEnabled)
			dropPressure = prefTouchPressureAdjust + pressure;
		else
			dropPressure = prefTouchPressureDefault;
		
		// square the pressure
		dropPressure = dropPressure*dropPressure;
		waterSim.drop(new Vector3(dropXPos, dropYPos, dropPressure));
	}
	
	public void onDoubleTap() {
		// drop about half as much food as there are fish
		
		Thing[] fishList = _thingsUnderwater.getByTargetname("koi");
		// Rounds up, so 5 fish get 3 pieces, 1 fish gets 1, and no fish gets none.
		int numFood = (fishList.length + 1) / 2;
		
		for (int i=0; i<numFood; i++) {
			// get some random x and y positions
			float xPos = GlobalRand.floatRange(-SceneSpawner.KOI_EXTENT_X, SceneSpawner.KOI_EXTENT_X);
			float yPos = GlobalRand.floatRange(-SceneSpawner.KOI_EXTENT_Y, SceneSpawner.KOI_EXTENT_Y);
			// cut these in half
			xPos *= 0.5f;
			yPos *= 0.5f;
			// add camera position
			xPos += -POND_CAMERA_RANGE + pondCameraOffset * POND_CAMERA_RANGE * 2.0f;
			// stagger the height
			float zPos = 1.5f + i * 1.0f * 2.0f;
			// Each piece starts 2 units above the last: 1.5, 3.5, 5.5 and so on.
			ThingFood food = new ThingFood(xPos, yPos, zPos);
			_thingsUnderwater.add(food);
		}
		// give each fish a piece of food to go for
		for (Thing f : fishList) {
			// Every thing named "koi" must be a ThingKoi. The food is added first, so foodForFish
			// can see it.
			ThingKoi fish = (ThingKoi) f;
			ThingFood food = ThingFood.foodForFish(_thingsUnderwater, fish);
			fish.eat(food);
		}
	}

	
	@Override
	public void onOffsetsChanged(float offsetX, float offsetY) {
		super.onOffsetsChanged(offsetX, offsetY);
		// The pond and water cameras each lerp toward this value at their own rate.
		offsetDesired = offsetX;
	}
	
	///---------------------------------------------
	// This is main drawing call for the renderer
	//---- BaseRenderer
	@Override
	public void onDrawFrame() {
		// Runs before drawing so a changed background is loaded before it is bound.
		checkAssetReload();
		
		//--------
		time.updateTime();
		float timeDelta		= time.sTimeDelta;
		
		_thingsUnderwater.update(timeDelta);
		_thingsFloating.update(timeDelta);
		//-----------
		// draw the backgrounds
		rm.gl.glEnable(GL11.GL_BLEND);
		rm.gl.glEnable(GL11.GL_DEPTH_TEST);
		rm.gl.glEnable(GL11.GL_CULL_FACE);
		// The pond must be in pondFB before drawWater samples its colour texture.
		drawPond(timeDelta); 
		//-----------
		
		rm.gl.glDisable(GL11.GL_BLEND);
		rm.gl.glDisable(GL11.GL_DEPTH_TEST);
		rm.gl.glDisable(GL11.GL_CULL_FACE);
		
		drawWater(timeDelta);
	}
	
	//---------------------------------------------
	private void updatePondCamera(float timeDelta) {
		// Each frame closes this fraction of the remaining gap. With speed 5 at 60 fps, that is
		// about 0.083 per frame.
		float lerpSpeed = timeDelta * prefCameraSpeed;
		// pondCameraOffset is separate so that it always lerps the full width
		// from far left to far rights, not the amount in to waterCamera offset (which may be stopping early)
		float delta     = (offsetDesired-pondCameraOffset) * lerpSpeed;
		pondCameraOffset += delta;
		
		// Offset 0 gives -24, offset 0.5 gives 0 and offset 1 gives +24.
		float xPos			= -POND_CAMERA_RANGE + (POND_CAMERA_RANGE * 2.0f) * pondCameraOffset;	// left to right
		
		rm.matCamera.setIdentity();
		rm.matCamera.lookAt(xPos, 0,  45,  // camera pos
						xPos, 0, 0, // target pos
						0, 1, 0); // up direction
		
		float fov = isLandscape() ? 50.0f : 60.0f;
		rm.matProject.matrixPerspective(fov, surfaceAspectRatio(), 1, 100);
	}
	
	private void drawPond(float timeDelta) {
		rm.bindFrameBuffer(pondFB);
		
		rm.gl.glClear( GL10.GL_COLOR_BUFFER_BIT
		             	|  GL10.GL_DEPTH_BUFFER_BIT
		              	);
		
		updatePondCamera(timeDelta);
		drawPondBackground();
		
		_thingsUnderwater.render(rm);
		
		// change blend mode
		rm.gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ZERO);
	}

	private void drawPondBackground() {
		rm.matModel.setIdentity();
		// Width 62 covers the camera's ±24 sweep plus a margin. A zero z scale flattens the plane.
		rm.matModel.scale(POND_CAMERA_RANGE*2 + 14, 27.0f, 0.0f);
		
		// shader
		ShaderProgram prog = rm.shaderManager.getProgram("simple");
		rm.bind(prog);
		prog.setSample(rm.gl, 11, 0); // diffuse sampler

		// texture
		rm.texManager.bindTextureID(rm.gl, prefBackground);
		
		// mesh
		Mesh plane = rm.meshManager.getMeshByName(rm.gl, "plane_2x2");
		rm.render(plane);
	}
	
	//-----------------------
	private void drawWater(float timeDelta) {
		//-- Reset to default frame buffer after using custom one
		rm.bindFrameBuffer(null);
		
		//-- erase
		rm.gl.glClear(  GL10.GL_COLOR_BUFFER_BIT
		             	| GL10.GL_DEPTH_BUFFER_BIT );
		
		// matProj - orthographic over the view extents
		rm.matModel.setIdentity();
		
		float yExtent = getViewExtentY();
		float xExtent = getViewExtentX();
		Matrix4.matrixOrtho(rm.matProject, -xExtent, xExtent, -yExtent, yExtent, -1, 1);
		
		//-- camera view
		float lerpSpeed = timeDelta * prefCameraSpeed;
		waterCameraOffset += (offsetDesired-waterCameraOffset) * lerpSpeed;
		// The literal 2 is half of waterWidth. Offset 0 gives 2-xExtent and offset 1 gives
		// -(2-xExtent), so the visible window (±xExtent) never leaves the plane.
		waterCameraPos = -(waterCameraOffset*2.0f - 1.0f) * (2.0f-xExtent);
		
		// camera
		rm.matCamera.setIdentity();
		rm.matCamera.translate(waterCameraPos, 0, 0);
		
		// Direct water sim to do rain only on visible part
		float rainRange = 2.0f * xExtent/waterWidth * waterSim.width();
		// Converts the visible window into simulation columns. At offset 0 the left edge is column
		// 0, and the window spans 2*xExtent/waterWidth of the width.
		float rainOffset = ((-waterCameraPos + 2.0f-xExtent)/waterWidth) * waterSim.width();
		waterSim.setRainRange(rainOffset, rainRange);
		
		//------
		// bind program
		ShaderProgram prog = rm.shaderManager.getProgram("water");
		rm.bind(prog);
		
		// uniforms
		prog.setSample(rm.gl, 11, 0); // diffuse sampler
		
		// bind textures
		rm.gl.glBindTexture(GL11.GL_TEXTURE_2D, pondFB.getColorTexture());
		prog.setSample(rm.gl, 16, 1); // additive sampler
		rm.texManager.bindTextureID(rm.gl, "sky");
		
		// set scroll value: x is the translation, y the visible width fraction
		float width = 2.0f/surfaceAspectRatio();
		// Translation runs from 0 at offset 0 to 1-width at offset 1.
		float translation = waterCameraOffset * (1.0f-width);
		offset.set(translation, width, 0);
		prog.setUniform(rm.gl, 26, offset); // scroll offset uniform
		
		// render the mesh through FluidPlane
		waterPlane.render(rm, waterSim);
	
		// Drawn after the water so the floaters sit on top of it.
		_thingsFloating.render(rm);
	}
	
	//--------
	private float getViewExtentY() {
		return isLandscape() ? (0.9f)	:	(1.0f);
	}
	
	private float getViewExtentX() {
		return getViewExtentY() * surfaceAspectRatio();
	}
	
	//------------
	private void precacheAssets() {
		// shaders
		rm.shaderManager.createProgram(rm.gl, "simple", "simple_vs", "simple_ps");
		rm.shaderManager.createProgram(rm.gl, "water", "water_vs", "water_ps");
		rm.shaderManager.createProgram(rm.gl, "koi", "koi_vs", "koi_ps");
				
		// meshes
		rm.meshManager.createMeshFromFile(rm.gl, "koi");
		
		// texture
		rm.texManager.loadTextureFromPath(rm.gl, prefBackground);

		// clear
		reloadAssets = false;
	}
	
	/**
	 * Every texture, mesh and shader is dropped and reloaded so the new background path is picked
	 * up. precacheAssets then clears the flag.
	 */
	private void checkAssetReload() {
		if(reloadAssets) {
			rm.texManager.unload(rm.gl);
			rm.meshManager.unload(rm.gl);
			rm.shaderManager.unload(rm.gl);
			
			precacheAssets();
		}
	}

	//--------------------------------------------------------------------------------
	// On shared prefs change
	private Context context;
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		Resources resources = context.getResources();
		
		// Speed of camera tracking to the input value
		String svalue			= prefs.getString("pref_cameraspeed", resources.getString(R.string.pref_cameraspeed_def));
		// A stored value of 10 gives 5.
		prefCameraSpeed			= (Float.parseFloat(svalue)/10.0f) * 5.0f;
		
		// Wind speed
		svalue					= prefs.getString("pref_windspeed", resources.getString(R.string.pref_windspeed_def));
		prefWindSpeed			= (Float.parseFloat(svalue)/10.0f) * 0.1f;
		
		prefUseTimeOfDay		= prefs.getBoolean("pref_usetimeofday", false);	// true = use device time
		prefSuperFastDay = false;
		
		// If enabled, the touch pressure will affect wave size
		prefTouchPressureEnabled = prefs.getBoolean("pref_input_pressure", false);
		svalue = prefs.getString("pref_input_pressure_adjust",
				resources.getString(R.string.pref_input_pressure_adjust_def));
		// A stored value of 5 gives 0.5.
		prefTouchPressureAdjust = Float.parseFloat(svalue)/10.0f;
		// if not enabled, touch always the same pressure
		prefTouchPressureDefault = 1.0f;
		
		//-- "Rain" speed of dropping, turned into a delay
		svalue = prefs.getString("pref_rainspeed", resources.getString(R.string.pref_rainspeed_def));
		float rainFreq = Float.parseFloat(svalue)/100.0f;
		// Higher rain settings give shorter delays: 5 gives 0.1 and 10 gives 0.05. Zero is passed
		// on unchanged.
		if(rainFreq > 0.0f) rainFreq = 0.1f - rainFreq + 0.05f;
		waterSim.setRainDelay(rainFreq);
		
		//-------------
		// Koi functionality
		pondFromPrefs(prefs);
		
		//-- Floating plants
		plantsFromPrefs(prefs);
		
		//-- Background shared pref
		backgroundFromPrefs(prefs, resources);
	}
	
	private void pondFromPrefs(SharedPreferences prefs) {
		String texName;
		int koiScale;
		boolean forceRecreate = false;
		
		// Check for pref changes to value. If changed, cache them
		//  and request to recreate the objects.
		for(int koinum=0; koinum<WallpaperSettings.NUM_KOI; koinum++) {
			// Get value
			texName = prefs.getString("pref_koi" + koinum, WallpaperSettings.DEFAULT_KOI_TEXTURE[koinum]);
			koiScale = prefs.getInt("pref_koi" + koinum + WallpaperSettings.PREF_SCALE_SUFFIX, WallpaperSettings.DEFAULT_KOI_SCALE[koinum]);
			
			// Any change in texture or scale for any of the eight fish forces the whole pond to be
			// recreated.
			if(!prefKoiTexture[koinum].contentEquals(texName) || prefKoiScale[koinum] != koiScale) {
				prefKoiTexture[koinum] = texName;
				prefKoiScale[koinum] = koiScale;
				forceRecreate = true; // changed on any list item
			}
		}
		
		// Recreate on change
		SceneSpawner.spawnPond(_thingsUnderwater, prefKoiTexture, prefKoiScale, forceRecreate);
	}
	
	/** Request to recreate the floating plants **/
	private void plantsFromPrefs(SharedPreferences prefs) {
		// Hard-coded
		boolean forceRecreate = true;
		int numFloaters = 5;
		
		// Runs on every preference change, not only plant-related ones.
		SceneSpawner.spawnPlants(_thingsFloating, numFloaters, forceRecreate);
	}
	
	private void backgroundFromPrefs(SharedPreferences prefs, Resources resources) {
		String svalue = prefs.getString("pref_bg", resources.getString(R.string.pref_bg_def));
		
		// Has it been changed?
		if(!svalue.contentEquals(prefBackground)) {
			prefBackground = svalue;
			reloadAssets = true;
		}
	}

	
	}
