package com.quanevo.helper.Util.bitmap;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapScaler {
	public static Bitmap scaleToWidth(Bitmap bitMap,float screenWidth){
		// --------以屏幕宽度为标准-----------
		Matrix matrix = new Matrix();
		// 原图宽度和高度
		int width = bitMap.getWidth();
		int height = bitMap.getHeight();
		System.out.println(width+"width====="+"height"+height+"screenWidth"+screenWidth);
		if(width>screenWidth){
			// 按屏幕宽度计算缩放比例
			float sx = screenWidth / bitMap.getWidth();
			// 缩放宽度和高度
			matrix.postScale(sx, sx);
			// 创建新图
			bitMap = Bitmap.createBitmap(bitMap, 0, 0, width,
					height, matrix, true);
		}
		return bitMap;
	}
	public static Bitmap scaleAndCrop(Bitmap bitMap,float screenWidth,float screenHeight){
		Matrix matrix = new Matrix();
		// 原图宽度和高度
		int width = bitMap.getWidth();
		int height = bitMap.getHeight();
		if(width>screenWidth){
			// 按屏幕宽度计算缩放比例
			float sx = screenWidth / bitMap.getWidth();
			float cuttingHeight=0;
			// 超出屏幕的高度
			if ((sx*height)>screenHeight) {
				cuttingHeight=((sx*height)-screenHeight);
			}			
			// 缩放宽度和高度
			matrix.postScale(sx, sx);
			// 创建新图,宽度不变，裁减高度，图片从顶部开始裁剪
			bitMap = Bitmap.createBitmap(bitMap, 0, (int)(cuttingHeight/sx), width,
					height-(int)(cuttingHeight/sx), matrix, true);
		}else{
			// 按屏幕宽度计算缩放比例
			float sx = screenWidth / width;
			// 缩放宽度和高度
			matrix.postScale(sx, sx);
			// 创建新图
			bitMap = Bitmap.createBitmap(bitMap, 0, 0, width,
					height, matrix, true);
		}
		return bitMap;
	}
}
