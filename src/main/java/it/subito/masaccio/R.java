package it.subito.masaccio;

public final class R {
	public static final class attr {
		/** Defines whether need face detection
		 *     
		 * <p>May be a boolean value, such as "<code>true</code>" or
		 * "<code>false</code>".
		 */
		public static final int activate_face_detection = 0x7f010105;
		/** Defines whether apply transformation matrix or not
		 *     
		 * <p>May be a boolean value, such as "<code>true</code>" or
		 * "<code>false</code>".
		 */
		public static final int activate_matrix = 0x7f010106;
		/** Defines the animation duration value
		 *     
		 * <p>May be an integer value, such as "<code>100</code>".
		 */
		public static final int animation_duration = 0x7f01010e;
		/** Defines the resource id of the animation interpolator
		 *     
		 * <p>This may be a reference to another resource, in the form
		 * "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>".
		 */
		public static final int animation_interpolator = 0x7f01010f;
		/** Defines whether center the face
		 *     
		 * <p>May be a boolean value, such as "<code>true</code>" or
		 * "<code>false</code>".
		 */
		public static final int center_face = 0x7f010107;
		/** Defines whether continue alternate the animation restarting it every
		 *            switch. Use this property just to make the animation like a video clip
		 *     
		 * <p>May be a boolean value, such as "<code>true</code>" or
		 * "<code>false</code>".
		 */
		public static final int cyclic_animation = 0x7f010110;
		/** Defines the value scale to image before apply the transformation matrix
		 *     
		 * <p>May be a floating point value, such as "<code>1.2</code>".
		 */
		public static final int pre_scale = 0x7f010108;
		/** Defines the value translation to X axis to image before apply the
		 * transformation matrix
		 *     
		 * <p>May be a floating point value, such as "<code>1.2</code>".
		 */
		public static final int pre_translate_x = 0x7f010109;
		/** Defines the value translation to Y axis to image before apply the
		 * transformation matrix
		 *     
		 * <p>May be a floating point value, such as "<code>1.2</code>".
		 */
		public static final int pre_translate_y = 0x7f01010a;
		/** Defines the value scale to image after apply the transformation matrix
		 *    
		 * <p>May be a floating point value, such as "<code>1.2</code>".
		 */
		public static final int scale = 0x7f01010b;
		/** Defines the value translation to X axis to image after apply the
		 * transformation matrix
		 *    
		 * <p>May be a floating point value, such as "<code>1.2</code>".
		 */
		public static final int translate_x = 0x7f01010c;
		/** Defines the value translation to Y axis to image after apply the
		 * transformation matrix
		 *     
		 * <p>May be a floating point value, such as "<code>1.2</code>".
		 */
		public static final int translate_y = 0x7f01010d;
	}
	public static final class id {
		public static final int ifFace = 0x7f100044;
		public static final int ifNoFace = 0x7f100045;
		public static final int landscapeImage = 0x7f100041;
		public static final int portraitImage = 0x7f100042;
		public static final int squareImage = 0x7f100043;
	}
	public static final class styleable {
		/** Attributes that can be used with a MasaccioImageView.
			<p>Includes the following attributes:</p>
			<table>
			<colgroup align="left" />
			<colgroup align="left" />
			<tr><th>Attribute</th><th>Description</th></tr>
			<tr><td><code>{@link #MasaccioImageView_activate_face_detection it.subito.masaccio:activate_face_detection}</code></td><td> Defines whether need face detection
			     
			 <p>This is a boolean value.</td></tr>
			<tr><td><code>{@link #MasaccioImageView_activate_matrix it.subito.masaccio:activate_matrix}</code></td><td> Defines whether apply transformation matrix or not
			     
			 <p>This is a boolean value.</td></tr>
			<tr><td><code>{@link #MasaccioImageView_animation_duration it.subito.masaccio:animation_duration}</code></td><td> Defines the animation duration value
			     
			 <p>This is an integer value.</td></tr>
			<tr><td><code>{@link #MasaccioImageView_animation_interpolator it.subito.masaccio:animation_interpolator}</code></td><td> Defines the resource id of the animation interpolator
			     
			 <p>This must be a resource reference; that is, it can be specified using a
			 attribute style string in the form
			 "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>" where
			 <i>package</i> is optional, and
			 <i>type</i> is "<code>animator</code>".</td></tr>
			<tr><td><code>{@link #MasaccioImageView_center_face it.subito.masaccio:center_face}</code></td><td> Defines whether center the face
			     
			 <p>This is a boolean value.</td></tr>
			<tr><td><code>{@link #MasaccioImageView_cyclic_animation it.subito.masaccio:cyclic_animation}</code></td><td> Defines whether continue alternate the animation restarting it every
			            switch. Use this property just to make the animation like a video clip
			     
			 <p>This is a boolean value.</td></tr>
			<tr><td><code>{@link #MasaccioImageView_pre_scale it.subito.masaccio:pre_scale}</code></td><td> Defines the value scale to image before apply the transformation matrix
			     
			 <p>This is a floating point value.</td></tr>
			<tr><td><code>{@link #MasaccioImageView_pre_translate_x it.subito.masaccio:pre_translate_x}</code></td><td> Defines the value translation to X axis to image before apply the
			 transformation matrix
			     
			 <p>This is a floating point value.</td></tr>
			<tr><td><code>{@link #MasaccioImageView_pre_translate_y it.subito.masaccio:pre_translate_y}</code></td><td> Defines the value translation to Y axis to image before apply the
			 transformation matrix
			     
			 <p>This is a floating point value.</td></tr>
			<tr><td><code>{@link #MasaccioImageView_scale it.subito.masaccio:scale}</code></td><td> Defines the value scale to image after apply the transformation matrix
			    
			 <p>This is a floating point value.</td></tr>
			<tr><td><code>{@link #MasaccioImageView_translate_x it.subito.masaccio:translate_x}</code></td><td> Defines the value translation to X axis to image after apply the
			 transformation matrix
			    
			 <p>This is a floating point value.</td></tr>
			<tr><td><code>{@link #MasaccioImageView_translate_y it.subito.masaccio:translate_y}</code></td><td> Defines the value translation to Y axis to image after apply the
			 transformation matrix
			     
			 <p>This is a floating point value.</td></tr>
			</table>
			@see #MasaccioImageView_activate_face_detection
			@see #MasaccioImageView_activate_matrix
			@see #MasaccioImageView_animation_duration
			@see #MasaccioImageView_animation_interpolator
			@see #MasaccioImageView_center_face
			@see #MasaccioImageView_cyclic_animation
			@see #MasaccioImageView_pre_scale
			@see #MasaccioImageView_pre_translate_x
			@see #MasaccioImageView_pre_translate_y
			@see #MasaccioImageView_scale
			@see #MasaccioImageView_translate_x
			@see #MasaccioImageView_translate_y
		 */
		public static final int[] MasaccioImageView = {
			0x7f010105, 0x7f010106, 0x7f010107, 0x7f010108,
			0x7f010109, 0x7f01010a, 0x7f01010b, 0x7f01010c,
			0x7f01010d, 0x7f01010e, 0x7f01010f, 0x7f010110
		};
		/**
		  <p>This symbol is the offset where the {@link it.subito.masaccio.R.attr#activate_face_detection}
		  attribute's value can be found in the {@link #MasaccioImageView} array.


		  <p>May be a boolean value, such as "<code>true</code>" or
		  "<code>false</code>".
		  @attr description
		  @attr name it.subito.masaccio:activate_face_detection
		*/
		public static final int MasaccioImageView_activate_face_detection = 0;
		/**
		  <p>This symbol is the offset where the {@link it.subito.masaccio.R.attr#activate_matrix}
		  attribute's value can be found in the {@link #MasaccioImageView} array.


		  <p>May be a boolean value, such as "<code>true</code>" or
		  "<code>false</code>".
		  @attr description
		  @attr name it.subito.masaccio:activate_matrix
		*/
		public static final int MasaccioImageView_activate_matrix = 1;
		/**
		  <p>This symbol is the offset where the {@link it.subito.masaccio.R.attr#animation_duration}
		  attribute's value can be found in the {@link #MasaccioImageView} array.


		  <p>May be an integer value, such as "<code>100</code>".
		  @attr description
		  @attr name it.subito.masaccio:animation_duration
		*/
		public static final int MasaccioImageView_animation_duration = 9;
		/**
		  <p>This symbol is the offset where the {@link it.subito.masaccio.R.attr#animation_interpolator}
		  attribute's value can be found in the {@link #MasaccioImageView} array.


		  <p>This may be a reference to another resource, in the form
		  "<code>@[+][<i>package</i>:]<i>type</i>/<i>name</i></code>".
		  @attr description
		  @attr name it.subito.masaccio:animation_interpolator
		*/
		public static final int MasaccioImageView_animation_interpolator = 10;
		/**
		  <p>This symbol is the offset where the {@link it.subito.masaccio.R.attr#center_face}
		  attribute's value can be found in the {@link #MasaccioImageView} array.


		  <p>May be a boolean value, such as "<code>true</code>" or
		  "<code>false</code>".
		  @attr description
		  @attr name it.subito.masaccio:center_face
		*/
		public static final int MasaccioImageView_center_face = 2;
		/**
		  <p>This symbol is the offset where the {@link it.subito.masaccio.R.attr#cyclic_animation}
		  attribute's value can be found in the {@link #MasaccioImageView} array.


		  <p>May be a boolean value, such as "<code>true</code>" or
		  "<code>false</code>".
		  @attr description
		  @attr name it.subito.masaccio:cyclic_animation
		*/
		public static final int MasaccioImageView_cyclic_animation = 11;
		/**
		  <p>This symbol is the offset where the {@link it.subito.masaccio.R.attr#pre_scale}
		  attribute's value can be found in the {@link #MasaccioImageView} array.


		  <p>May be a floating point value, such as "<code>1.2</code>".
		  @attr description
		  @attr name it.subito.masaccio:pre_scale
		*/
		public static final int MasaccioImageView_pre_scale = 3;
		/**
		  <p>This symbol is the offset where the {@link it.subito.masaccio.R.attr#pre_translate_x}
		  attribute's value can be found in the {@link #MasaccioImageView} array.


		  <p>May be a floating point value, such as "<code>1.2</code>".
		  @attr description
		  @attr name it.subito.masaccio:pre_translate_x
		*/
		public static final int MasaccioImageView_pre_translate_x = 4;
		/**
		  <p>This symbol is the offset where the {@link it.subito.masaccio.R.attr#pre_translate_y}
		  attribute's value can be found in the {@link #MasaccioImageView} array.


		  <p>May be a floating point value, such as "<code>1.2</code>".
		  @attr description
		  @attr name it.subito.masaccio:pre_translate_y
		*/
		public static final int MasaccioImageView_pre_translate_y = 5;
		/**
		  <p>This symbol is the offset where the {@link it.subito.masaccio.R.attr#scale}
		  attribute's value can be found in the {@link #MasaccioImageView} array.


		  <p>May be a floating point value, such as "<code>1.2</code>".
		  @attr description
		  @attr name it.subito.masaccio:scale
		*/
		public static final int MasaccioImageView_scale = 6;
		/**
		  <p>This symbol is the offset where the {@link it.subito.masaccio.R.attr#translate_x}
		  attribute's value can be found in the {@link #MasaccioImageView} array.


		  <p>May be a floating point value, such as "<code>1.2</code>".
		  @attr description
		  @attr name it.subito.masaccio:translate_x
		*/
		public static final int MasaccioImageView_translate_x = 7;
		/**
		  <p>This symbol is the offset where the {@link it.subito.masaccio.R.attr#translate_y}
		  attribute's value can be found in the {@link #MasaccioImageView} array.


		  <p>May be a floating point value, such as "<code>1.2</code>".
		  @attr description
		  @attr name it.subito.masaccio:translate_y
		*/
		public static final int MasaccioImageView_translate_y = 8;
	};
}
