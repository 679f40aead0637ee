/*
 * Marker type carrying the non-null-by-default annotation for method parameters.
 */
package com.google.b.o;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
interface b {}
