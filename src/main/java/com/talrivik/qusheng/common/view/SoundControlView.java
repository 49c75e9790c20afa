/*
 * Only passes the context and attributes up, so all touch handling, drawing, limits and listeners
 * come from VolumeControlView; layouts can name it as its own type.
 */
package com.talrivik.qusheng.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The dial of VolumeControlView with the same API and listeners (SoundControlView.OnClickListener
 * and OnTempChangeListener are VolumeControlView's), used for the electronic range.
 */
public class SoundControlView extends VolumeControlView {

    public SoundControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
