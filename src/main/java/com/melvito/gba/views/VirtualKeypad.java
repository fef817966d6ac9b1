/*
 * Draws an on-screen game pad with a direction pad, an A/B pair and L and R buttons, and turns
 * touches on it into a bit mask of held keys. Each control is a BaseControl subclass kept in one
 * list. resize loads and scales every control's bitmaps and then places them, and onDraw paints
 * them in list order. onTouch hit-tests each new finger, records in pointMap which control that
 * pointer id owns, and on moves and lifts replaces only that control's bits in the mask. Whenever
 * the mask changes, setKeyStates stores it and calls the listener once.
 */
package com.melvito.gba.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garteza.gba.input.GameKeyListener;
import com.garteza.wrapper.Wrapper;
import com.melvito.gba.pokemon.R;

import java.util.ArrayList;
import java.util.HashMap;

public class VirtualKeypad extends View{

	/**
	 * Selects which BaseControl subclass createControl builds and which bits getAvailableStates
	 * returns.
	 */
	enum ControlType
	{
		CONTROL_L,
		CONTROL_R,
		CONTROL_DPAD,
		CONTROL_AB,
	}
	
	private Context context;
	
	/**
	 * Factors applied to raw touch coordinates and to bitmap sizes, set by resize as the requested
	 * size divided by the view's current size.
	 */
	private float scaleX;
	private float scaleY;
	
	private GameKeyListener gameKeyListener;

	/**
	 * Held-key mask, written through setKeyStates so the listener hears of changes, except by
	 * reset.
	 */
	private int keyStates;
	
	private ArrayList<BaseControl> controls = new ArrayList<BaseControl>();

	/**
	 * Maps a pointer id to the control its down landed on; a control is mapped to at most one
	 * pointer because a pressed control ignores further fingers.
	 */
	private HashMap<Integer, BaseControl> pointMap = new HashMap<Integer, BaseControl>();
	
	/**
	 * Direct handles to entries of controls, used by setControlPositions to place each one.
	 */
	private BaseControl dpadControl;
	private BaseControl abControl;
	private BaseControl leftControl;
	private BaseControl rightControl;
	
	private Paint paint = new Paint();

	public VirtualKeypad(Context context)
	{
		super(context);
		
		createControls();
	}

	public VirtualKeypad(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		createControls();
	}

	/**
	 * Creation order becomes the order of controls, which is both the draw order and the hit-test
	 * priority in findControl, where an earlier control wins any overlap.
	 */
	private void createControls()
	{
		dpadControl = createControl(ControlType.CONTROL_DPAD);
		abControl = createControl(ControlType.CONTROL_AB);
		leftControl = createControl(ControlType.CONTROL_L);
		rightControl = createControl(ControlType.CONTROL_R);
		
		setFocusableInTouchMode(true);
	}
	
	/**
	 * Appends the new control to controls before returning it; L and R both use ButtonControl and
	 * differ only by type.
	 */
	private BaseControl createControl(ControlType type)
	{
		BaseControl control;
		
		if (type == ControlType.CONTROL_DPAD)
		{
			control = new DpadControl();
		}
		else if (type == ControlType.CONTROL_AB)
		{
			control = new ABControl();
		}
		else
		{
			control = new ButtonControl(type);
		}

		controls.add(control);
		
		return control;
	}
	
	public void setGameKeyListener(GameKeyListener l)
	{
		gameKeyListener = l;
	}

	public final int getKeyStates()
	{
		return keyStates;
	}

	public void onDraw(Canvas canvas)
	{
		for (BaseControl c : controls) 
		{
			c.draw(canvas, paint);
		}
	}

	/**
	 * Positions are in density-independent units that each move multiplies by display density, so
	 * at density 2 the dpad lands at (40, 302) px. This must run after every control's load,
	 * because the dpad and buttons size their bounds from the loaded bitmaps.
	 */
	private void setControlPositions()
	{
		dpadControl.move(20, 151);
		abControl.move(404, 162);
		leftControl.move(32, 74);
		rightControl.move(414, 74);
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		resize(w, h);
	}

	/**
	 * Zeroes the mask on every focus change, and when the view is shown rebuilds bitmaps and
	 * positions from its current size.
	 */
	public void onWindowFocusChanged(boolean hasWindowFocus)
	{
		super.onWindowFocusChanged(hasWindowFocus);

		reset();

		if (isShown())
		{
			resize(getWidth(), getHeight());
		}
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		return onTouch(event);
	}
	
	private void resetControls()
	{
		for (BaseControl control : controls)
		{
			control.setPressed(false);
		}
		
		pointMap.clear();
	}

	/**
	 * Returns whether the event is consumed; any action not listed in the switch is declined.
	 */
	public boolean onTouch(MotionEvent event)
	{
		boolean intercept = true;
		// The mask drops the pointer index bits, so a second finger's ACTION_POINTER_DOWN matches
		// the case label.
		int action = event.getAction() & MotionEvent.ACTION_MASK;

		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_POINTER_UP:
		{
			// The new mask starts from the old one so that only the bits of the control this event
			// concerns change, and keys held by other fingers are kept.
			int oldKeyStates = getKeyStates();
			int newKeyStates = oldKeyStates;

			if ((action == MotionEvent.ACTION_DOWN) || (action == MotionEvent.ACTION_POINTER_DOWN))
			{
				int actionIndex = event.getActionIndex();
				float pointerX = getEventX(event, actionIndex);
				float pointerY = getEventY(event, actionIndex);
				int pointerId = event.getPointerId(actionIndex);
				
				BaseControl control = findControl(pointerX, pointerY);
				
				if (control != null)
				{
					// A control already held by another finger ignores the new finger, which is
					// then not mapped, so lifting it later changes nothing.
					if (!control.isPressed())
					{
						control.setPressed(true);
						
						pointMap.put(pointerId, control);
						
						newKeyStates |= control.getCurrentStates(pointerX, pointerY);
					}
				}
				else
				{
					//
					// Hit-test failed. The first finger's down is still consumed, or the view would
					// get none of the gesture's later events, such as a second finger on a control.
					//
					intercept = (action != MotionEvent.ACTION_DOWN);
				}
			}
			else if (action == MotionEvent.ACTION_POINTER_UP)
			{
				int actionIndex = event.getActionIndex();
				int pointerId = event.getPointerId(actionIndex);
				
				// Pointers whose down missed every control were never mapped and are ignored here.
				if (pointMap.containsKey(pointerId))
				{
					BaseControl control = pointMap.get(pointerId);
				
					control.setPressed(false);
				
					pointMap.remove(pointerId);
				
					// Clears every bit the control can produce, so lifting a finger from the A/B
					// pair clears both 0x1 and 0x2, whichever were held.
					newKeyStates &= ~control.getAvailableStates();
				}
			}
			else if (action == MotionEvent.ACTION_MOVE)
			{
				// A move event carries every pointer that is down, so each one is applied.
				for (int pointerIndex = 0; pointerIndex < event.getPointerCount(); pointerIndex++)
				{
					float pointerX = getEventX(event, pointerIndex);
					float pointerY = getEventY(event, pointerIndex);
					int pointerId = event.getPointerId(pointerIndex);
					
					if (pointMap.containsKey(pointerId))
					{
						BaseControl control = pointMap.get(pointerId);
						
						// Clearing and then re-setting only this control's bits lets a finger
						// slide between keys of one control, such as dpad left 0x20 to left-up
						// 0x60, without disturbing other controls. A finger that slides off its
						// control stays mapped to it.
						newKeyStates &= ~control.getAvailableStates();
						newKeyStates |= control.getCurrentStates(pointerX, pointerY);
					}
				}
			}

			// ACTION_OUTSIDE reaches here with the mask unchanged, so for it this call and the
			// redraw check do nothing.
			setKeyStates(newKeyStates);

			if (oldKeyStates != newKeyStates)
			{
				postInvalidate();
			}
		}
		break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The last finger lifted or the gesture was cancelled: all keys are released and every
			// control and the pointer map are cleared, whatever pointers were mapped.
			setKeyStates(0);

			resetControls();

			postInvalidate();
			break;

		default:
			intercept = false;
			break;
		}

		return intercept;
	}
	
	/**
	 * Returns the first control in list order whose hit area contains the point, or null when none
	 * does.
	 */
	private BaseControl findControl(float x, float y)
	{
		for (BaseControl control : controls)
		{
			if (control.hitTest(x, y)) return control;
		}
		
		return null;
	}

	/**
	 * Takes the pointer's coordinate from Wrapper and multiplies it by scaleX, putting it in the
	 * same space as the controls' scaled bounds.
	 */
	private float getEventX(MotionEvent event, int pointerIndex)
	{
		return Wrapper.MotionEvent_getX(event, pointerIndex) * scaleX;
	}
	
	private float getEventY(MotionEvent event, int pointerIndex)
	{
		return Wrapper.MotionEvent_getY(event, pointerIndex) * scaleY;
	}

	/**
	 * The listener fires only on a real change, so move events that repeat the same mask produce
	 * no callbacks.
	 */
	private void setKeyStates(int keyStates)
	{
		if (this.keyStates != keyStates)
		{
			this.keyStates = keyStates;

			if (gameKeyListener != null)
			{
				gameKeyListener.onGameKeyChanged();
			}
		}
	}

	/**
	 * For example, w of 1920 while the view is 960 wide gives scaleX 2, so bitmaps are loaded at
	 * twice their size and touch coordinates are doubled. Loading comes before setControlPositions
	 * because placement reads the bitmap sizes.
	 */
	public void resize(int w, int h)
	{
		scaleX = ((float) w) / getWidth();
		scaleY = ((float) h) / getHeight();

		Resources res = getResources();
		
		for (BaseControl c : controls)
		{
			c.load(res, scaleX, scaleY);
		}
		
		setControlPositions();
	}

	/**
	 * Writes the field directly, so no listener callback fires and the controls' pressed flags and
	 * pointMap are left as they are.
	 */
	public void reset()
	{
		keyStates = 0;
	}

	// Key state bits: A = 0x1, B = 0x2, right = 0x10, left = 0x20,
	// up = 0x40, down = 0x80, R = 0x100, L = 0x200
	private abstract class BaseControl
	{
		private ControlType type;
		/**
		 * True while a pointer is mapped to this control; draw uses it to choose the pressed
		 * images.
		 */
		private boolean pressed = false;
		
		protected BaseControl(ControlType type)
		{
			this.type = type;
		}
		
		protected ControlType getType()
		{
			return type;
		}
		
		protected void setPressed(boolean pressed)
		{
			this.pressed = pressed;
		}
		
		protected boolean isPressed()
		{
			return pressed;
		}
		
		/**
		 * The bits this control may own. onTouch clears exactly these before applying a new
		 * reading, so one control never clears another's keys. The final 0 is not reached by the
		 * four enum values.
		 */
		protected int getAvailableStates()
		{
			return (type == ControlType.CONTROL_L) ? 0x200 :
				   (type == ControlType.CONTROL_R) ? 0x100 :
				   (type == ControlType.CONTROL_DPAD) ? (0x20 |
						                                 0x10 |
						                                 0x40 |
						                                 0x80) :
				   (type == ControlType.CONTROL_AB) ? (0x1 |
						                               0x2) : 0;
		}
		
		/**
		 * Takes a position in density-independent units; subclasses that size their bounds from
		 * bitmaps need load to have run first.
		 */
		protected abstract void move(float x, float y);
		protected abstract void load(Resources res, float dw, float dh);
		protected abstract void draw(Canvas canvas, Paint paint);
		/**
		 * Reports which of this control's keys a point selects; while a finger slides it may be
		 * called with points outside the control.
		 */
		protected abstract int getCurrentStates(float x, float y);
		/**
		 * Decides whether a new finger's down belongs to this control.
		 */
		protected abstract boolean hitTest(float x, float y);
	}
	
	private class ABControl extends BaseControl
	{
		private Bitmap aBitmap;
		private Bitmap aPressedBitmap;
		private Bitmap bBitmap;
		private Bitmap bPressedBitmap;
		
		/**
		 * The plain bounds match the button images, each touch rect extends 30 dp outward, and
		 * abBounds is the strip between the buttons that presses both.
		 */
		private RectF aBounds = new RectF();
		private RectF aTouchBounds = new RectF();
		private RectF bBounds = new RectF();
		private RectF bTouchBounds = new RectF();
		private RectF abBounds = new RectF();
		
		/**
		 * Last reading, kept so draw can show which of A and B are held.
		 */
		private int currentStates = 0;

		public ABControl() {
			super(ControlType.CONTROL_AB);
		}

		@Override
		protected int getCurrentStates(float x, float y)
		{
			int states = 0;
			
			// A is checked first, so wherever A's touch area overlaps B's or abBounds, A alone is
			// reported.
			if (aTouchBounds.contains(x, y)) 
			{
				states = 0x1;
			}
			else if (bTouchBounds.contains(x, y))
			{
				states = 0x2;
			}
			else if (abBounds.contains(x, y)) 
			{
				states = 0x1 | 0x2;
			}
			
			currentStates = states;
			
			return states;
		}

		@Override
		protected boolean hitTest(float x, float y)
		{
			return (aTouchBounds.contains(x, y) || bTouchBounds.contains(x, y) || abBounds.contains(x, y));
		}

		@Override
		protected void move(float x, float y)
		{
			// At density 2 with x 404 and y 162, aBounds is (948, 340, 1026, 418), bBounds is
			// (824, 416, 902, 494) and abBounds is (898, 388, 946, 436).
			float scale = getContext().getResources().getDisplayMetrics().density;
			
			aBounds.set((x + 70) * scale, (y + 8) * scale, (x + 109) * scale, (y + 47) * scale);
			// A's touch area grows 30 dp up and to the right and B's grows 30 dp left and down,
			// each away from the other button.
			aTouchBounds.set(aBounds.left, aBounds.top - 30 * scale, aBounds.right + 30 * scale, aBounds.bottom);
			
			bBounds.set((x + 8) * scale, (y + 46) * scale, (x + 47) * scale, (y + 85) * scale);
			bTouchBounds.set(bBounds.left - 30 * scale, bBounds.top, bBounds.right, bBounds.bottom + 30 * scale);
			
			abBounds.set((x + 45) * scale, (y + 32) * scale, (x + 69) * scale, (y + 56) * scale);
		}

		@Override
		protected void load(Resources res, float dw, float dh)
		{
			// A and B use the same pair of images. Each is scaled by dw and dh and truncated to
			// whole pixels, so 80 px at 1.5 becomes 120.
			aBitmap = ((BitmapDrawable) res.getDrawable(R.drawable.emulator_ab_button)).getBitmap();
			aBitmap = Bitmap.createScaledBitmap(aBitmap, (int) (aBitmap.getWidth() * dw), (int) (aBitmap.getHeight() * dh), true);

			aPressedBitmap = ((BitmapDrawable) res.getDrawable(R.drawable.emulator_ab_pressed)).getBitmap();
			aPressedBitmap = Bitmap.createScaledBitmap(aPressedBitmap, (int) (aPressedBitmap.getWidth() * dw), (int) (aPressedBitmap.getHeight() * dh), true);

			bBitmap = ((BitmapDrawable) res.getDrawable(R.drawable.emulator_ab_button)).getBitmap();
			bBitmap = Bitmap.createScaledBitmap(bBitmap, (int) (bBitmap.getWidth() * dw), (int) (bBitmap.getHeight() * dh), true);

			bPressedBitmap = ((BitmapDrawable) res.getDrawable(R.drawable.emulator_ab_pressed)).getBitmap();
			bPressedBitmap = Bitmap.createScaledBitmap(bPressedBitmap, (int) (bPressedBitmap.getWidth() * dw), (int) (bPressedBitmap.getHeight() * dh), true);
		}

		@Override
		protected void draw(Canvas canvas, Paint paint)
		{
			Bitmap drawA = aBitmap;
			Bitmap drawB = bBitmap;
			
			// Both bits are tested separately so that a press in abBounds shows both buttons
			// pressed.
			if (isPressed())
			{
				if ((currentStates & 0x1) != 0)
				{
					drawA = aPressedBitmap;	
				}
				
				if ((currentStates & 0x2) != 0)
				{
					drawB = bPressedBitmap;
				}
			}

			// Bitmaps are drawn at each rect's top-left corner; their size is not checked against
			// the rect.
			canvas.drawBitmap(drawA, aBounds.left, aBounds.top, paint);
			canvas.drawBitmap(drawB, bBounds.left, bBounds.top, paint);
		}
	}
	
	private class DpadControl extends BaseControl
	{
        private Bitmap bitmap;
        private Bitmap upBitmap;
        private Bitmap downBitmap;
        private Bitmap leftBitmap;
        private Bitmap rightBitmap;
        private Bitmap leftUpBitmap;
        private Bitmap leftDownBitmap;
        private Bitmap rightUpBitmap;
        private Bitmap rightDownBitmap;
        private Bitmap textBitmap;

		private RectF bounds = new RectF();
		private RectF touchBounds = new RectF();
		
		/**
		 * Last reading, used by draw and cleared by setPressed on release.
		 */
		private int currentStates = 0;

		DpadControl() {
			super(ControlType.CONTROL_DPAD);
		}

		@Override
		protected int getCurrentStates(float x, float y)
		{
			int states = 0;
			
			// Splits bounds into quarters: a pad 120 px wide starting at 0 gives leftMaxX 30 and
			// rightMaxX 90, so x 10 reads as left. Points in the touch margin outside bounds still
			// read as the nearest edge direction.
			float leftMaxX = bounds.left + (bounds.width() / 4);
			float rightMaxX = bounds.left + (bounds.width() * 3 / 4);
			float topMaxY = bounds.top + (bounds.height() / 4);
			float bottomMaxY = bounds.top + (bounds.height() * 3 / 4);

			// The else-if keeps left and right exclusive, and up and down cannot both hold because
			// topMaxY is below bottomMaxY for a pad of positive height.
			if (x < leftMaxX)
			{
				states |= 0x20;
			}
			else if (x > rightMaxX)
			{
				states |= 0x10;
			}

			if (y < topMaxY)
			{
				states |= 0x40;
			}

			if (y > bottomMaxY)
			{
				states |= 0x80;
			}
			
			// A point in the middle half on both axes gets its direction from the larger offset
			// from the centre instead.
			if (states == 0) states = getCenterState(x, y);

			currentStates = states;
			
			return states;
		}
		
		/**
		 * With centre (60, 60), point (80, 70) has offsets 20 and 10, so it reads as right, 0x10.
		 * Equal offsets or the exact centre give 0, so no key is held.
		 */
		private int getCenterState(float x, float y)
		{
			int states = 0;

			float centerX = bounds.centerX();
			float centerY = bounds.centerY();
			
			float xOffsetAbs = Math.abs(x - centerX);
			float yOffsetAbs = Math.abs(y - centerY);
			
			if (x > centerX)
			{
				if (xOffsetAbs > yOffsetAbs)
				{
					states |= 0x10;
				}
			}
			else if (x < centerX)
			{
				if (xOffsetAbs > yOffsetAbs)
				{
					states |= 0x20;
				}
			}

			if (y > centerY)
			{
				if (yOffsetAbs > xOffsetAbs)
				{
					states |= 0x80;
				}
			}
			else if (y < centerY)
			{
				if (yOffsetAbs > xOffsetAbs)
				{
					states |= 0x40;
				}
			}
			
			return states;
		}
		
		@Override
		protected void setPressed(boolean pressed)
		{
			super.setPressed(pressed);
			
			if (!pressed)
			{
				currentStates = 0;
			}
		}
		
		@Override
		protected boolean hitTest(float x, float y)
		{
			// Accepts downs up to 30 dp beyond the pad on every side.
			return touchBounds.contains(x, y);
		}

		@Override
		protected void move(float x, float y)
		{
			float scale = getContext().getResources().getDisplayMetrics().density;

			// The right and bottom edges come from the loaded bitmap's pixel size, so load must
			// have run.
			bounds.set(x * scale, y * scale, (x * scale) + bitmap.getWidth(), (y * scale) + bitmap.getHeight());
			touchBounds.set(bounds.left - 30 * scale, bounds.top - 30 * scale, bounds.right + 30 * scale, bounds.bottom + 30 * scale);
		}

		@Override
		protected void load(Resources res, float dw, float dh) 
		{
			bitmap = ((BitmapDrawable) res.getDrawable(R.drawable.emulator_dpad)).getBitmap();
			bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * dw), (int) (bitmap.getHeight() * dh), true);
			
			upBitmap = ((BitmapDrawable) res.getDrawable(R.drawable.emulator_dpad_up)).getBitmap();
			upBitmap = Bitmap.createScaledBitmap(upBitmap, (int) (upBitmap.getWidth() * dw), (int) (upBitmap.getHeight() * dh), true);

			downBitmap = ((BitmapDrawable) res.getDrawable(R.drawable.emulator_dpad_down)).getBitmap();
			downBitmap = Bitmap.createScaledBitmap(downBitmap, (int) (downBitmap.getWidth() * dw), (int) (downBitmap.getHeight() * dh), true);

			leftBitmap = ((BitmapDrawable) res.getDrawable(R.drawable.emulator_dpad_left)).getBitmap();
			leftBitmap = Bitmap.createScaledBitmap(leftBitmap, (int) (leftBitmap.getWidth() * dw), (int) (leftBitmap.getHeight() * dh), true);

			rightBitmap = ((BitmapDrawable) res.getDrawable(R.drawable.emulator_dpad_right)).getBitmap();
			rightBitmap = Bitmap.createScaledBitmap(rightBitmap, (int) (rightBitmap.getWidth() * dw), (int) (rightBitmap.getHeight() * dh), true);

			leftUpBitmap = ((BitmapDrawable) res.getDrawable(R.drawable.emulator_dpad_left_up)).getBitmap();
			leftUpBitmap = Bitmap.createScaledBitmap(leftUpBitmap, (int) (leftUpBitmap.getWidth() * dw), (int) (leftUpBitmap.getHeight() * dh), true);

			leftDownBitmap = ((BitmapDrawable) res.getDrawable(R.drawable.emulator_dpad_left_down)).getBitmap();
			leftDownBitmap = Bitmap.createScaledBitmap(leftDownBitmap, (int) (leftDownBitmap.getWidth() * dw), (int) (leftDownBitmap.getHeight() * dh), true);

			rightUpBitmap = ((BitmapDrawable) res.getDrawable(R.drawable.emulator_dpad_right_up)).getBitmap();
			rightUpBitmap = Bitmap.createScaledBitmap(rightUpBitmap, (int) (rightUpBitmap.getWidth() * dw), (int) (rightUpBitmap.getHeight() * dh), true);

			rightDownBitmap = ((BitmapDrawable) res.getDrawable(R.drawable.emulator_dpad_right_down)).getBitmap();
			rightDownBitmap = Bitmap.createScaledBitmap(rightDownBitmap, (int) (rightDownBitmap.getWidth() * dw), (int) (rightDownBitmap.getHeight() * dh), true);

			textBitmap = ((BitmapDrawable) res.getDrawable(R.drawable.emulator_text_dpad)).getBitmap();
			textBitmap = Bitmap.createScaledBitmap(textBitmap, (int) (textBitmap.getWidth() * dw), (int) (textBitmap.getHeight() * dh), true);
		}

		@Override
		protected void draw(Canvas canvas, Paint paint)
		{
			Bitmap drawBitmap = bitmap;
			float scale = getContext().getResources().getDisplayMetrics().density;
			float textOffsetX = 0.0f;
			float textOffsetY = 0.0f;

			if (isPressed())
            {
                // Every nonzero mask getCurrentStates can produce has a case; a zero reading keeps
                // the plain image.
                switch (currentStates)
                {
                    case 0x40:
                        drawBitmap = upBitmap;
                        break;
                        
                    case 0x80:
                        drawBitmap = downBitmap;
                        break;
                        
                    case 0x20:
                        drawBitmap = leftBitmap;
                        break;
                        
                    case 0x10:
                        drawBitmap = rightBitmap;
                        break;
                        
                    case 0x20 | 0x40:
                        drawBitmap = leftUpBitmap;
                        break;
                        
                    case 0x20 | 0x80:
                        drawBitmap = leftDownBitmap;
                        break;
                        
                    case 0x10 | 0x40:
                        drawBitmap = rightUpBitmap;
                        break;
                        
                    case 0x10 | 0x80:
                        drawBitmap = rightDownBitmap;
                        break;
                }
                
                // Shifts the label 1 dp toward the held direction on each axis.
                if ((currentStates & 0x20) != 0)
                {
                	textOffsetX = -1.0f;
                }
                else if ((currentStates & 0x10) != 0)
                {
                	textOffsetX = 1.0f;
                }
                
                if ((currentStates & 0x40) != 0)
                {
                	textOffsetY = -1.0f;
                }
                else if ((currentStates & 0x80) != 0)
                {
                	textOffsetY = 1.0f;
                }
            }
            
			canvas.drawBitmap(drawBitmap, bounds.left, bounds.top, paint);
			canvas.drawBitmap(textBitmap, bounds.left + (textOffsetX * scale), bounds.top + (textOffsetY * scale), paint);
		}
	}
	
	private class ButtonControl extends BaseControl
	{
		private Bitmap bitmap;
		private Bitmap pressedBitmap;
		
		private RectF bounds = new RectF();
		
        /**
         * L and R share these images and differ only in position and bit.
         */
        private int resId = R.drawable.emulator_lr_button;
        private int pressedResId = R.drawable.emulator_lr_pressed;

		ButtonControl(ControlType type)
		{
			super(type);
		}

		@Override
		protected int getCurrentStates(float x, float y)
		{
			int states = 0;
			
			// Returns the bit only while the point is inside the button, so sliding a finger off L
			// clears 0x200 on the next move while the button stays pressed and mapped.
			if (getType() == ControlType.CONTROL_L)
			{
				if (hitTest(x, y)) states = 0x200;
			}
			else if (getType() == ControlType.CONTROL_R)
			{
				if (hitTest(x, y)) states = 0x100;
			}
			
			return states;
		}

		@Override
		protected boolean hitTest(float x, float y)
		{
			// No touch margin here, unlike the dpad and the A/B pair.
			return bounds.contains(x, y);
		}

		@Override
		protected void move(float x, float y)
		{
			float scale = getContext().getResources().getDisplayMetrics().density;

			bounds.set(x * scale, y * scale, (x * scale) + bitmap.getWidth(), (y * scale) + bitmap.getHeight());
		}

		@Override
		protected void load(Resources res, float dw, float dh) 
		{
			bitmap = ((BitmapDrawable) res.getDrawable(resId)).getBitmap();
			bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * dw), (int) (bitmap.getHeight() * dh), true);

			pressedBitmap = ((BitmapDrawable) res.getDrawable(pressedResId)).getBitmap();
			pressedBitmap = Bitmap.createScaledBitmap(pressedBitmap, (int) (pressedBitmap.getWidth() * dw), (int) (pressedBitmap.getHeight() * dh), true);
		}

		@Override
		protected void draw(Canvas canvas, Paint paint)
		{
			// The image follows the pressed flag, not the mask bit, so a finger that has slid off
			// still shows the button pressed.
			if (isPressed())
			{
				canvas.drawBitmap(pressedBitmap, bounds.left, bounds.top, paint);
			} 
			else
			{
				canvas.drawBitmap(bitmap, bounds.left, bounds.top, paint);
			}
		}
	}
}
