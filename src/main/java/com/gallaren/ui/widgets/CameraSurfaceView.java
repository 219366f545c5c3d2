/*
 * Keeps the view's current SurfaceHolder in a field. The surface callbacks update it while the
 * surface exists and set it to null once the surface is destroyed. getSurfaceHolder therefore
 * returns null after destruction.
 */
package com.gallaren.ui.widgets;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{

	private SurfaceHolder holder;
	private Camera camera = null;

	public CameraSurfaceView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initHolder();
	}
	
	public CameraSurfaceView(Context context)
	{
		this(context, null);
		initHolder();
	}

	public CameraSurfaceView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
		initHolder();
	}
	
	/**
	 * surface 回调
	 */
	public void initHolder() 
	{
		// Registers this view as the callback so the three surface methods below keep the holder
		// field current.
		holder = getHolder();
		holder.addCallback(this);
	}
	
	/**
	 * Stores the camera and registers this view as the holder's callback again.
	 */
	public void setCamera(Camera camera)
	{
		holder = getHolder();  
		holder.addCallback(this);
		this.camera = camera;
	}

	public SurfaceHolder getSurfaceHolder()
	{
		return holder;
	}
	
	public void setSurfaceHolder(SurfaceHolder holder)
	{
		this.holder = holder;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) 
	{
		this.holder = holder;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		this.holder = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		// Clearing the field makes getSurfaceHolder return null until the next surfaceCreated.
		this.holder = null;		
	}
}
