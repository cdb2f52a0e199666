package com.melrolin.ui;

/**
 * Looks up project files by label and checks whether a project file is
 * contained.
 */
public interface EntryRepository {
	/**
	 * Returns the project file stored under the given label.
	 */
	ProjectFile findEntry(String label);

	boolean containsEntry(ProjectFile child);
}
