package com.ti.et.phoenix.exammode.controller;

import com.sun.jna.platform.KeyboardUtils;
import com.sun.jna.platform.win32.Win32VK;

import java.awt.event.KeyEvent;
import java.util.Arrays;

/**
 * A virtual key together with the states that decide whether it is blocked right now.
 */
public class WinShortcut {

	private final Win32VK key;
	private final WinShortcutState[] states;

	/**
	 * A null varargs array means no states. Otherwise the array is copied, so later changes to the
	 * caller's array do not affect this shortcut.
	 */
	public WinShortcut( Win32VK key, WinShortcutState ... states ){
		this.key = key;
		if( states == null ){
			this.states = new WinShortcutState[]{};
		}else{
			this.states = Arrays.copyOf( states, states.length );
		}
	}
	
	/**
	 * @return the key
	 */
	public Win32VK getKey() {
		return key;
	}

	
	
	/**
	 * Returns a copy, so callers cannot reorder or replace the stored states.
	 */
	public WinShortcutState[] getStates() {
		return Arrays.copyOf( states, states.length );
	}

	/**
	 * The states are checked in order, and each one can overwrite the result, so the last match
	 * wins. With {CTRL_BLOCKED, SHIFT_WHITELISTED} and Ctrl+Shift held, the key is not blocked.
	 * With {SHIFT_WHITELISTED, KEY_BLOCKED}, it is always blocked. With no states, it is not
	 * blocked. Modifier keys are read live at the moment of the call.
	 */
	public boolean isBlocked(){
		boolean blocked = false;
		for( WinShortcutState state : this.getStates() ){
			// @formatter:off
			switch( state ){
				case KEY_BLOCKED: 
					// key is always blocked!
					blocked = true;
				break;
				case CTRL_BLOCKED: 
					// we only block if control is pressed
					if(KeyboardUtils.isPressed(KeyEvent.VK_CONTROL)) blocked = true;
				break;
				case ALT_BLOCKED: 
					// we only block if alt is pressed
					if(KeyboardUtils.isPressed(KeyEvent.VK_ALT)) blocked = true;
				break;
				case SHIFT_WHITELISTED: 
					// shift is pressed, we won't block, otherwise let the key and other methods determine the outcome.
					if(KeyboardUtils.isPressed(KeyEvent.VK_SHIFT)) blocked = false;
				break;
				default: 
					blocked = false;	
				break;
			} 
			//@formatter:on			
		}
		
		return blocked;
	}

	public enum WinShortcutState {
		/**
		 * Essentially, always blocked by itself.
		 */
		KEY_BLOCKED,
		/**
		 * Blocked by CTRL. Essentially if CTRL is held down.
		 */
		CTRL_BLOCKED,
		/**
		 * Blocked by ALT. Essentially if ALT is held down. 
		 */
		ALT_BLOCKED,
		/**
		 * Whitelisted by Shift. If Shift is pressed, the key is not blocked
		 * by the states checked before this one.
		 */
		SHIFT_WHITELISTED
	}
}
