package com.ixtafen.tj.findsister.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat

import com.ixtafen.tj.findsister.listener.EasyAnimListener
import com.cyvanix.framework.utils.Tools

/**
 * Plays a frame animation by swapping bitmaps from imageList; each onDraw schedules the next
 * frame, so the loop runs only while the view keeps redrawing.
 */
class FrameImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr: Int = 0): AppCompatImageView(context,attrs,defStyleAttr) {
    var listener: EasyAnimListener?=null
    private var framePosition = 0
    private var framePosted=false
    var imageList: MutableList<Bitmap> = ArrayList()
    var speed=5
    private var isDetached=false
    var isLoop=false
    var isFrameAnimMode=true
        set(value) {
            field=value
            ViewCompat.postInvalidateOnAnimation(this)
        }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isDetached=true
    }
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Frames advance only while attached, focused, in frame mode and visible; once any of
        // these fails no further frame is posted, and the animation stays paused until something
        // invalidates the view again. One advance is pending at a time, so extra redraws start no
        // second chain.
        if(!isDetached&&hasWindowFocus&&isFrameAnimMode&&visibility==View.VISIBLE&&!framePosted){
            framePosted=true
            // Delay is 1000 / speed / 2 ms in integer math, e.g. speed 5 gives 100 ms; a speed of
            // 0 throws on division.
            postDelayed({
                framePosted=false
                advanceFrame()
            },1000L/speed/2)
        }
    }

    private var hasWindowFocus=true
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        this.hasWindowFocus = hasWindowFocus
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Window visibility reuses the detached flag, so becoming visible again clears it even
        // after a real detach.
        isDetached=visibility!=View.VISIBLE
    }


    private fun advanceFrame(){
        if(isFrameAnimMode){
            framePosition++
            if(!isLoop&&framePosition>=imageList.size){
                isFrameAnimMode=false
                listener?.onEnd()
            }else{
                // Wraps back to the first frame when looping; an empty list makes this a division
                // by zero.
                framePosition%=imageList.size
                setImageBitmap(imageList[framePosition])
            }
        }
    }

    /**
     * Decodes every resource up front; the first resource is shown at once and the redraw starts
     * the frame loop. This path does not call onStart.
     */
    fun start(imageList:List<Int>,speed: Int){
        isFrameAnimMode=true
        framePosition=0
        this.imageList.clear()
        for (resId in imageList) {
            val drawable=BitmapFactory.decodeResource(resources,resId)
            this.imageList.add(drawable)
        }
        this.speed=speed
        setImageResource(imageList[0])
        ViewCompat.postInvalidateOnAnimation(this)
    }
    fun startByAssets(imageList:List<String>,speed: Int){
        isFrameAnimMode=true
        framePosition=0
        this.imageList.clear()
        for (filePath in imageList) {
            // Assets that cannot be opened are skipped, so the list can be shorter than the input,
            // and indexing it fails if none load.
            val inputStream=Tools.getAssetsInputSteam(filePath)?:continue
            val drawable=BitmapFactory.decodeStream(inputStream)
            this.imageList.add(drawable)
        }
        this.speed=speed
        setImageBitmap(this.imageList[0])
        ViewCompat.postInvalidateOnAnimation(this)
        // onStart fires after the first frame is set and the redraw is queued.
        listener?.onStart()
    }

}
