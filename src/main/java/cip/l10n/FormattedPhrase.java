/*
 * Formats one phrase, looked up by tag from PhraseTags, filling its placeholders from left to
 * right. expandTag fetches the text and rewrites %i and %d to %s and %% to %, so each toString
 * overload only has to replace %s markers in order. For example "Call %d of %i" becomes "Call %s
 * of %s", and toString(2, 5) then yields "Call 2 of 5".
 */
package cip.l10n;

import cip.util.StringUtil;

public class FormattedPhrase 
{
	final int 		tag;
	String text 	= null;
        
	public FormattedPhrase( final int phraseTag_ ) 
	{
		this.tag = phraseTag_;
	}
	
	private void expandTag()
	{
		if( null == text )
		{
		text = StringUtil.replaceText( text = PhraseTags.getPhraseText(tag)
						,"%i","%s" );
		text = StringUtil.replaceText( text 
						,"%d","%s" );
		text = StringUtil.replaceText( text 
						,"%%","%" );
		}
        }

        /**
         * A (hopefully) cleaner and more efficient way of doing things:
         * only do the expand-tag expansion once.
         */
	public String toString(int number_, char replace_ ) 
	{
            expandTag();
            return toString( String.valueOf(number_),
                             String.valueOf(replace_) );
	}
	
	public String toString( int replace_ ) 
	{
            expandTag();
            return toString( String.valueOf( replace_ ) );
	}
	
	public String toString( int origreplace_, int replacement_ ) 
	{
            expandTag();
            return toString( String.valueOf( origreplace_ ),
                             String.valueOf( replacement_ ) );
	}
	
	public String toString( int replace_, String replacement_ ) 
	{
            expandTag();
            return toString( String.valueOf( replace_ ), replacement_ );
	}
	
	public String toString( String replace_ ) 
	{
            expandTag();
            // Only the first %s is replaced; any further placeholders stay in the result.
            return StringUtil.replaceFirstInstance( text, "%s", replace_ );
	}
	
	public String toString( String[] replaces_ ) 
	{
            expandTag();
            // Works on a local copy, so the cached text keeps its placeholders for later calls.
            String temp = text;
            for (int i = 0; i < replaces_.length; ++i) {
                temp = StringUtil.replaceFirstInstance( temp,
                                                        "%s", replaces_[i] );
            }
            return temp;

	}
	
	public String toString( String replace_, String replace2_ ) 
	{
            expandTag();
            return StringUtil.replaceFirstInstance
		(StringUtil.replaceFirstInstance( text, "%s", replace_ ),
		 "%s", replace2_ );
	}	
}
