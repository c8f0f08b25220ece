package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

/**
 * External interface for a platform game.
 */
public abstract class GameMidlet extends MIDlet {
	/**
	 * Guards the one-time setup, because the platform calls startApp again on every resume after a
	 * pause.
	 */
	private boolean started = false;
	private GameCanvas canvas;

	public final void setLeftLabel(final String label) { canvas.setLeftLabel(label); }
	public final void setRightLabel(final String label) { canvas.setRightLabel(label); }


	public abstract void onInit();
	public abstract void onHide();
	public abstract void onKeyPressed(int key);
	public abstract void onKeyReleased(int key);
	public abstract void onUpdate(long elapsedTime);
	public abstract void onRender(Graphics g);


	public final void startApp() throws MIDletStateChangeException {
		// The canvas and onInit() are set up only on the first start. A resume just shows the
		// canvas again and restarts the loop's clock.
		if(!started) {
			canvas = new GameCanvas(this);
			started = true;
			onInit();
		}

		Display.getDisplay(this).setCurrent(canvas);
		canvas.startLoop();
	}


	public final void pauseApp() { onHide(); }

	public final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
	}

	public final void quit() {
		onHide();
		notifyDestroyed();
	}


	/**
	 * Saves the provided <code>Saveable</code> to the phone's flash.
	 * @param savedState The <code>Saveable</code> to be saved.
	 */
	public final void saveRecords(final Saveable savedState) {
		// The whole state is kept in record 1 of "prefsdb". The store is created on first use.
		// Errors are only printed and are not reported to the caller.
		final byte[] data = savedState.toBytes();
		try {
			final RecordStore rs = RecordStore.openRecordStore("prefsdb", true);
			try {
				// setRecord fails with InvalidRecordIDException until record 1 exists. In a fresh
				// store the first addRecord gets ID 1, so later saves overwrite it.
				rs.setRecord(1, data, 0, data.length);
			} catch(InvalidRecordIDException e) {
				rs.addRecord(data, 0, data.length);
			} finally { rs.closeRecordStore(); }
		} catch (Exception e) { e.printStackTrace(); }
	}


	/**
	 * Loads data saved by <code>saveRecords</code> into a <code>Saveable</code> instance.
	 * @param savedState The <code>Saveable</code> to be loaded.
	 * @return <code>true</code>, if the operation succeeded, <code>false</code> otherwise.
	 */
	public final boolean loadRecords(final Saveable savedState) {
		// Any failure gives false: a missing store or record, or an exception from fromBytes().
		try {
			final RecordStore rs = RecordStore.openRecordStore("prefsdb", true);
			try { savedState.fromBytes(rs.getRecord(1)); }
			finally { rs.closeRecordStore(); }
			return true;
		} catch(Exception e) { return false; }
	}


	/**
	 * Handles general user messages.
	 */
	private final class GameCanvas extends Canvas implements Runnable, CommandListener {
		/**
		 * Exactly one of leftCommand and leftDefaultCommand is on the canvas at a time, and the
		 * same holds on the right.
		 */
		private Command leftCommand, rightCommand, leftDefaultCommand, rightDefaultCommand;
		private GameMidlet game;
		private long lastFrameTime;
		private boolean looping;


		public GameCanvas(final GameMidlet game) {
			this.game = game;

			// Placeholder commands for both soft keys.
			leftDefaultCommand = new Command(" ", Command.OK, 1);
			// Blank-label placeholders keep both soft keys taken. commandAction ignores them,
			// because only leftCommand and rightCommand are forwarded.
			rightDefaultCommand = new Command(" ", Command.BACK, 2);
			addCommand(leftDefaultCommand);
			addCommand(rightDefaultCommand);
			setCommandListener(this);
		}


		public final void paint(final Graphics g) { game.onRender(g); }
		public final void keyPressed(int keycode) { game.onKeyPressed(mapKey(keycode)); }
		public final void keyReleased(int keycode) { game.onKeyReleased(mapKey(keycode)); }
		public final void hideNotify() { game.onHide(); }


		public final void startLoop() {
			// Resets the frame clock so the first update after a resume is not handed the whole
			// paused time. The tick chain is started once and runs on.
			lastFrameTime = System.currentTimeMillis();
			if(!looping) {
				looping = true;
				new Thread(this).start();
			}
		}


		/**
		 * Generates game update events based on the game's time
		 * and redraws the game area.
		 */
		public final void run() {
			// Runs one tick, then callSerially queues it again on the event thread. Ticks
			// therefore never overlap with key or paint callbacks.
			final long now = System.currentTimeMillis();
			final long frameTime = now - lastFrameTime;
			// Updates at most every 50 ms but pass the real gap. A tick 73 ms after the last
			// update calls onUpdate(73). Repaint happens on every tick.
			if(frameTime >= 50) {
				game.onUpdate(now - lastFrameTime);
				lastFrameTime = now;
			}

			repaint();
			Display.getDisplay(game).callSerially(this);
			Thread.yield();
		}


		/**
		 * Soft keys keep their raw codes -6 and -7, the same codes commandAction sends. The listed
		 * keypad chars fold onto a few codes. Other keys become a direction or FIRE game action
		 * when they have one, else stay raw.
		 */
		private final int mapKey(int key) {
			switch(key) {
				// Soft keys are passed on unchanged.
				case -6: break;
				case -7: break;

				case '1': key = Canvas.UP; break;
				case '2': key = Canvas.KEY_NUM3; break;
				case '3': key = Canvas.DOWN; break;
				case '7': key = Canvas.KEY_STAR; break;
				case '8': key = Canvas.KEY_NUM9; break;
				case '9': key = Canvas.KEY_NUM3; break;
				case '*': key = Canvas.KEY_STAR; break;
				case '0': key = Canvas.KEY_NUM0; break;
				case '#': key = Canvas.KEY_NUM9; break;

				default:
					final int state = getGameAction(key);
					switch(state) {
						case Canvas.DOWN:
						case Canvas.LEFT:
						case Canvas.RIGHT:
						case Canvas.UP:
						case Canvas.FIRE: return state;
					}
			}

			return key;
		}


		/**
		 * Soft-key commands arrive as key presses -6 and -7 only. No matching release is ever
		 * sent.
		 */
		public final void commandAction(Command c, Displayable s) {
			if(c == leftCommand) {
				game.onKeyPressed(-6);
			} else if(c == rightCommand) {
				game.onKeyPressed(-7);
			}
		}


		/**
		 * A null label puts back the blank placeholder. An equal label returns early so the
		 * command is not removed and re-added.
		 */
		public final void setLeftLabel(final String label) {
			if(leftCommand != null) {
				if(leftCommand.getLabel().equals(label)) {
					return;
				}
				removeCommand(leftCommand);
				leftCommand = null;
			} else {
				removeCommand(leftDefaultCommand);
			}

			if(label == null) {
				addCommand(leftDefaultCommand);
			} else {
				leftCommand = new Command(label, Command.OK, 1);
				addCommand(leftCommand);
			}
		}


		/**
		 * Same rules as setLeftLabel, for the BACK-type right command.
		 */
		public final void setRightLabel(final String label) {
			if(rightCommand != null) {
				if(rightCommand.getLabel().equals(label)) {
					return;
				}
				removeCommand(rightCommand);
				rightCommand = null;
			} else {
				removeCommand(rightDefaultCommand);
			}

			if(label == null) {
				addCommand(rightDefaultCommand);
			} else {
				rightCommand = new Command(label, Command.BACK, 2);
				addCommand(rightCommand);
			}
		}
	}
}
