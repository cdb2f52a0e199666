package com.melrolin.v500;

/**
 * Derivative of the ImRect class that allows it to hold an action.
 */
public class ImButton extends ImRect
{
	//
	// Data members
	//
	boolean active;
	ImButton next;
	boolean focused;

	//
	// Methods
	//

	/**
	 * Marks the focused button dirty if it intersects the test rectangle.
	 */
	static final void dirtyIntersecting(ImButton list, ImIrgb dirty, ImRect test)
	{
		// Direction 0 only looks up the focused button, though the lookup can still move focus to
		// a new button.
		ImRect r = ImButton.nextFocus(list,0);
		if (r != null)
		{
			if (dirty.intersects(test, r))
				dirty.drawGridPoints(r.clipLeft, r.clipTop, r.clipRight, r.clipBottom);
		}
	}

	/**
	 * Deactivates all buttons on the list.
	 */
	static final void deactivateAll(ImButton list)
	{
		while (list != null)
		{
			ImButton next = list.next;
			list.active = false;
			list = next;
		}
	}

	/**
	 * Moves focus from the currently focused button to another active one.
	 * Direction>0 moves to the next button; direction<0 moves to the previous one;
	 * direction=0 keeps the current focus. If no button is focused, the last
	 * active button gets the focus.
	 * @return  the focused button, or null if no button is active
	 */
	static final ImButton nextFocus (ImButton list, int direction)
	{
		ImButton current = list;
		ImButton old = null;

		// While scanning, inactive buttons lose focus and old keeps the last active button before
		// the focused one; that button is the target when moving backwards.
		while (current != null && !(current.active && current.focused))
		{
			if (current.active)
				old = current;
			else
				current.focused = false;
			current = current.next;
		}

		if (current == null) // no focused button found
		{
			if (old != null) old.focused = true;
			return old;
		}
		// Reached only when the loop stopped on an active, focused button.
		if (!current.focused)
		{
			current.focused = true;
			return current;
		}
		if (direction == 0) // keep current focus
			return current;
		if (direction < 0) // move to previous active button
		{
			current.focused = false;
			// The focused button is the first active one, so the search wraps to the last active
			// button in the list.
			if (old == null)
			{
				// wrap around to the last active button
				ImButton walk = current;
				while (walk != null)
				{
					if (walk.active) old = walk;
					walk = walk.next;
				}
				if (old == null) old = current;
			}
			old.focused = true;
			return old;
		}
		// move to next active button
		current.focused = false;
		// Searching forward from after the focused button, then from the head, always finds an
		// active button, at worst the focused one itself.
		current = current.next;
		while (current != null)
		{
			if (current.active) break;
			current = current.next;
		}
		if (current == null)
		{
			// wrap around to the first active button
			current = list;
			while (current != null)
			{
				if (current.active) break;
				current = current.next;
			}
		}
		// at this point current isn't null, since the previously focused button is active
		current.focused = true;
		return current;
	}

}
