/*
 * Lays its children out as a grid with a set column count and equal gaps, and turns a click on
 * itself into an item click for the child under the last touch. onLayout computes the gap from the
 * child size and the view width, getCoorFromIndex places each child from that gap, and the
 * coordinate helpers invert the same arithmetic for hit tests. onTouch only records the touch
 * point, and onClick maps that point to a child index.
 */
package com.hz.jiukuaijiu;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

public class GridListView extends ViewGroup implements View.OnTouchListener,View.OnClickListener {
	//列设置
	private int mColCount=3;
	
	//每个需要显示的图片的大小
	protected int measuredWidth;
	
	protected int measureHeight;
	
	//每个小图片间的间距
	protected int padding;
	
	protected int lastX=-1;
	protected int lastY=-1;
	private AdapterView.OnItemClickListener onItemClickListener;
	
	{
		// Every constructor registers the view as its own touch and click listener.
		setOnTouchListener(this);
		setOnClickListener(this);
	}

	public GridListView(Context context) {
		super(context);
	}
	
	public GridListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		onItemClickListener = l;
	}
	
	public int getmColCount() {
		return mColCount;
	}

	/**
	 * The new count is used from the next layout pass and hit test onward.
	 */
	public void setmColCount(int mColCount) {
		this.mColCount = mColCount;
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		int widthSize=MeasureSpec.getSize(widthMeasureSpec);
		int heightSize=MeasureSpec.getSize(heightMeasureSpec);
		// Children are measured with the view's own specs, and the view takes the full size it is
		// given.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(widthSize, heightSize);
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for(int i=0;i<getChildCount();i++){
			View view=getChildAt(i);
			measureHeight=view.getMeasuredHeight();
			measuredWidth=view.getMeasuredWidth();
				
			// Cell size and gap are taken from each child in turn, so the last child's size drives
			// hit tests; with width 720, cells 200 wide and 3 columns the gap is (720-600)/4 = 30
			// and columns start at 30, 260 and 490.
			padding=(r-l-measuredWidth*mColCount)/(mColCount+1);
			Point xy=getCoorFromIndex(i);
			view.layout(xy.x, xy.y, xy.x+measuredWidth, xy.y+measureHeight);
		}
	}
	
	protected Point getCoorFromIndex(int index){
		int col=index%mColCount;//均匀布局列的问题
		int row=index/mColCount;
		return new Point(
				padding+(measuredWidth+padding)*col, 
				padding+(measureHeight+padding)*row);
	}
	
	public int getLastIndex(){
		return getIndexFromCoor(lastX, lastY);
	}
	
	public int getIndexFromCoor(int x,int y){
		int col=getColFromCoor(x);
		int row=getRowFromCoor(y);
		if(col==-1 || row==-1){
			return -1;
		}
		
		int index=row*mColCount+col;
		if(index>=getChildCount()){
			index=-1;
		}
		return index;
	}
	
	//返回列号
	protected int getColFromCoor(int coor){
		// Steps across one cell plus gap at a time; with gap 30 and width 200, x = 300 gives
		// column 1, while x = 245 lands in a gap and returns -1, as does any x up to the first
		// gap.
		coor-=padding;
		int col=0;
		while(coor>0){
			if(coor<measuredWidth){
				return col;
			}else{
				coor-=measuredWidth+padding;
			}
			col++;
		}
		return -1;
	}
	
	//返回行号
	protected int getRowFromCoor(int coor){
		coor-=padding;
		int row = 0;
		while(coor>0){
			if(coor<measureHeight){
				return row;
			}else{
				coor-=measureHeight+padding;
			}
			row++;
		}
		return -1;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action=event.getAction();
		switch(action& MotionEvent.ACTION_MASK){
		case MotionEvent.ACTION_DOWN:
			lastX=(int)event.getX();
			lastY=(int)event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			lastX=(int)event.getX();
			lastY=(int)event.getY();
			break;
		default:
			break;
		
		}
		// Returning false lets the click go on to onClick, which reads the stored point.
		return false;
	}

	@Override
	public void onClick(View v) {
		if(onItemClickListener !=null && getLastIndex()!=-1){
			// The parent is passed as null and the id is the row number, so index 4 in 3 columns
			// gives id 1.
			onItemClickListener.onItemClick(null, getChildAt(getLastIndex()), getLastIndex(), getLastIndex()/mColCount);
		}
	}

	
}
