package obrito.main;

import java.awt.Color;
import java.util.Date;

import shared.utils.ConvertUtils;

/**
 * A note sent by a server to the user
 */
public class Note {

	/**
	 * UnRead has arrived but is not kept. Saved is in the listener's list and notes file.
	 */
	public enum Status { UnRead, Saved }

	private Listener listener;
	private String title;
	private String noteText;
	private boolean hideOptions;
	private Date dateTime;
	private Status status;

	public Note(Listener listener, String title, String noteText, boolean hideOptions, Date dateTime,
			Status status) {
		this.listener = listener;
		this.title = title;
		this.noteText = noteText;
		this.hideOptions = hideOptions;
		this.dateTime = dateTime;
		this.status = status;
	}

	public Listener GetListener() {
		return listener;
	}

	public String GetTitle() {
		return title;
	}

	/**
	 * The note's lines, separated by (char)252
	 */
	public String GetNoteText() {
		return noteText;
	}

	public Date GetDateTime() {
		return dateTime;
	}

	public boolean HideOptions() {
		return hideOptions;
	}

	public Status GetStatus() {
		return status;
	}

	/**
	 * noteColor falls back to the settings and must be "r,g,b".
	 */
	public Color GetColor() {
		return ConvertUtils.GetColor(listener.GetProperty("noteColor"));
	}

	/**
	 * The note's row in the notes table
	 */
	public Object[] GetData() {
		return new Object[] { GetDateTime(), GetTitle() };
	}

	/**
	 * Keeps the note with its listener's saved notes
	 */
	public void Save() {
		// Rewrites the whole notes file with this note included.
		status = Status.Saved;
		listener.GetNotes().add(this);
		listener.WriteNotes();
	}
}
