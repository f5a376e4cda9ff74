package com.evnetia.groupsmssender.utils;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * The bitmap transformation the adapters apply to contact icons: crops each icon to a circle,
 * handing on to Glide's own circle crop.
 */
public class CropCircleTransformation extends CircleCrop {
}
