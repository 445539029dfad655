/** Real bitmaps and PNGs: the screens decode images and the selfie comparison needs real ones. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.lorverel.wrapper;

import org.robolectric.annotation.GraphicsMode;
