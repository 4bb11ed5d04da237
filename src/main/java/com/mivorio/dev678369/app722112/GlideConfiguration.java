package com.mivorio.dev678369.app722112;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a {
	@Override
	public final void a(f_2 builder) {
		// Prefers 32-bit ARGB_8888 decoding, four bytes per pixel, for full colour.
		builder.g = DecodeFormat.PREFER_ARGB_8888;
	}
}
