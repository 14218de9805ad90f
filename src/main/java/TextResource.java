/*
 * Reads one text resource from a stream into fields, all in the constructor: a fixed order of
 * length-prefixed strings, single-byte flags, a segment count and a content block. Each string is
 * stored as pairs of bytes, and each pair is rebuilt into one char by the same arithmetic. The
 * body and hint strings are split into pages at line breaks, and one page of each is chosen by a
 * device model name through indexOfModel. The content string is cut at '|' characters into
 * segments whose bounds are kept in two arrays for getSegment; the other public methods return
 * stored fields.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextResource {
	
    private int level;
    private boolean dismissable;
	private boolean repeatable;
	private int delay;
	private int repeat;
	private boolean visible;
	private boolean scrollable;
	private String subtitle;
	private String title;
    private String footer;

	/**
	 * Highest segment index in content; the bound arrays get lastSegment + 1 slots.
	 */
	private byte lastSegment;	
	/**
	 * Inclusive start and end char indexes of each segment in content, filled in the constructor;
	 * getSegment adds one to the end for substring.
	 */
	private short[]segmentStarts;
	private short[]segmentEnds;

    private String content;
	
	private String bodyPage;
	private String body;
	private String hintPage;
	private String hint;
	
	public TextResource(String filename, String model)
	{
		DataInputStream inStr = null;
        // An IOException at any read ends parsing: the catch closes the stream, and every field
        // not yet reached keeps its default of null, 0 or false.
        try
		{
			inStr = new DataInputStream((
				filename.getClass().getResourceAsStream(filename)));
						
			int i;
            int  v, k;
            String str;
            byte[] buf;
			StringBuffer s;
			
			//title
			//--------------------------------------------------------------------------
			v = ((( inStr.readUnsignedByte() << 8) + inStr.readUnsignedByte()));
			
			// The length v is a big-endian count of bytes built from two unsigned bytes, e.g. 0x01
			// then 0x2C gives 300 bytes, which become 150 chars.
			buf = new byte[v];
			inStr.readFully(buf);
			
			s = new StringBuffer();
			// Steps two bytes at a time, so each char takes a pair: the first byte less 7 gives
			// the high byte, and the second plus 9, kept to 0-255 by the mask, gives the low byte.
			// Every string field below uses this same loop.
			for (i = 0; i < v; i++, i++)
			{
				k = (((buf[i+0]-7)<<8)+((buf[i+1]+9)&255));
				s.append((char)k);
			}
			
			title = new String(s);
			
			//subtitle
			//--------------------------------------------------------------------------
			v = ((( inStr.readUnsignedByte() << 8) + inStr.readUnsignedByte()));
			
			buf = new byte[v];
			inStr.readFully(buf);
			
			s = new StringBuffer();
			for (i = 0; i < v; i++, i++)
			{
				k = (((buf[i+0]-7)<<8)+((buf[i+1]+9)&255));
				s.append((char)k);
			}
			
			subtitle = new String(s);

			//visible
			//--------------------------------------------------------------------------
            v = inStr.readUnsignedByte();
			// Only a byte value of exactly 1 means true; every other value gives false, and the
			// same holds for the next three flags.
			visible = (v == 1);
			
			//scrollable
			//--------------------------------------------------------------------------
            v = inStr.readUnsignedByte();
			scrollable = (v == 1);

			//dismissable
			//--------------------------------------------------------------------------
            v = inStr.readUnsignedByte();
			dismissable = (v == 1);

			//repeatable
			//--------------------------------------------------------------------------
            v = inStr.readUnsignedByte();
			repeatable = (v == 1);

			//delay
			//--------------------------------------------------------------------------
			v = ((( inStr.readUnsignedByte() << 8) + inStr.readUnsignedByte()));
			
			buf = new byte[v];
			inStr.readFully(buf);
			
			s = new StringBuffer();
			for (i = 0; i < v; i++, i++)
			{
				k = (((buf[i+0]-7)<<8)+((buf[i+1]+9)&255));
				s.append((char)k);
			}
            
            str = new String(s);
			
			// An empty string leaves delay at 0; otherwise the text must be a decimal integer, and
			// a NumberFormatException from parseInt is not caught by the IOException handler, so
			// it leaves the constructor.
			if(!(str.equals("")))
            {
                delay = Integer.parseInt(str);
            }
			
			//repeat
			//--------------------------------------------------------------------------
			v = ((( inStr.readUnsignedByte() << 8) + inStr.readUnsignedByte()));
			
			buf = new byte[v];
			inStr.readFully(buf);
			
			s = new StringBuffer();
			for (i = 0; i < v; i++, i++)
			{
				k = (((buf[i+0]-7)<<8)+((buf[i+1]+9)&255));
				s.append((char)k);
			}
            
            str = new String(s);
			
			// Same rule as delay: an empty string keeps 0.
			if(!(str.equals("")))
            {
                repeat = Integer.parseInt(str);
            }
		
			//body
			//--------------------------------------------------------------------------
			v = ((( inStr.readUnsignedByte() << 8) + inStr.readUnsignedByte()));
			
			buf = new byte[v];
			inStr.readFully(buf);
			
			s = new StringBuffer();
			for (i = 0; i < v; i++, i++)
			{
				k = (((buf[i+0]-7)<<8)+((buf[i+1]+9)&255));
				s.append((char)k);
			}
						
			body = new String(s);
			
			int bodyPages = 0;
			String[] bodyPageArray = null;
			if(!(body.equals("")) && (body != null))
			{
				// wrapText breaks body at each newline and wherever a line grows wider than 1000
				// pixels in the small plain font, and each piece is one page.
				bodyPageArray = wrapText(body, 1000, Font.getFont(
					Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL), '\n');
				
				bodyPages = bodyPageArray.length;			
			}
							
			// With several pages, the page at the model's index is used: index 3 with 5 pages
			// picks page 3, while index 7 with 5 pages falls back to page 0. A single page is used
			// for every model, and an empty body leaves bodyPage null.
			if(bodyPages > 1)
			{
                if(indexOfModel(model) < bodyPages)
                {
                    bodyPageArray = wrapText(body, 1000, 
                    Font.getFont(Font.FACE_PROPORTIONAL, 
                    Font.STYLE_PLAIN, Font.SIZE_SMALL), '\n');
                    
                    bodyPage = bodyPageArray[indexOfModel(model)];
                }
                else
                {
				    // no page for this model, fall back to the first one
				    bodyPage = bodyPageArray[0];
                }
			}
			else if(bodyPageArray != null)
			{
				bodyPage = bodyPageArray[0];
			}	
			
			//hint
			//-----------------------------------------------------------------------
			v = ((( inStr.readUnsignedByte() << 8) + inStr.readUnsignedByte()));
			
			buf = new byte[v];
			inStr.readFully(buf);
			
			s = new StringBuffer();
			for (i = 0; i < v; i++, i++)
			{
				k = (((buf[i+0]-7)<<8)+((buf[i+1]+9)&255));
				s.append((char)k);
			}
						
			hint = new String(s);
			
			int hintPages = 0;
			String[] hintPageArray = null;
			
			// Hint pages follow the same rules as body pages, so an empty hint leaves hintPage
			// null.
			if(!(hint.equals("")) && (hint != null))
			{
				hintPageArray = wrapText(hint, 1000, Font.getFont(
					Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL), '\n');
				
				hintPages = hintPageArray.length;			
			}
							
			if(hintPages > 1)
			{
                if(indexOfModel(model) < hintPages)
                {
                    hintPageArray = wrapText(hint, 1000, 
                    Font.getFont(Font.FACE_PROPORTIONAL, 
                    Font.STYLE_PLAIN, Font.SIZE_SMALL), '\n');
                    
                    hintPage = hintPageArray[indexOfModel(model)];
                }
                else
                {
				    // no page for this model, fall back to the first one
				    hintPage = hintPageArray[0];
                }
			}
			else if(hintPageArray != null)
			{
				hintPage = hintPageArray[0];
			}	
			
			//unused
			//--------------------------------------------------------------------------
			v = ((( inStr.readUnsignedByte() << 8) + inStr.readUnsignedByte()));
			
			buf = new byte[v];
			inStr.readFully(buf);
			
			s = new StringBuffer();
			for (i = 0; i < v; i++, i++)
			{
				k = (((buf[i+0]-7)<<8)+((buf[i+1]+9)&255));
				s.append((char)k);
			}
			
			String throwaway = new String(s);

			//balloonsLeft
			//--------------------------------------------------------------------------
			v = ((( inStr.readUnsignedByte() << 8) + inStr.readUnsignedByte()));
			
			buf = new byte[v];
			inStr.readFully(buf);
			
			s = new StringBuffer();
			for (i = 0; i < v; i++, i++)
			{
				k = (((buf[i+0]-7)<<8)+((buf[i+1]+9)&255));
				s.append((char)k);
			}
			
			str = new String(s);
			
			if(!(str.equals("")))
            {
                int balloonsLeft = Integer.parseInt(str);
            }
			
			//level
			//--------------------------------------------------------------------------
			v = ((( inStr.readUnsignedByte() << 8) + inStr.readUnsignedByte()));
			
			buf = new byte[v];
			inStr.readFully(buf);
			
			s = new StringBuffer();
			for (i = 0; i < v; i++, i++)
			{
				k = (((buf[i+0]-7)<<8)+((buf[i+1]+9)&255));
				s.append((char)k);
			}
			
			str = new String(s);
			
			if(!(str.equals("")))
            {
                level = Integer.parseInt(str);
            }

			//footer			
			v = ((( inStr.readUnsignedByte() << 8) + inStr.readUnsignedByte()));
			
			buf = new byte[v];
			inStr.readFully(buf);
			
			s = new StringBuffer();
			for (i = 0; i < v; i++, i++)
			{
				k = (((buf[i+0]-7)<<8)+((buf[i+1]+9)&255));
				s.append((char)k);
			}
			
            footer = new String(s);

			// The segment count byte comes before the content length, and that length, like the
			// others, counts bytes, so the content holds half as many chars.
			lastSegment = inStr.readByte();
			int contentLength = (((inStr.readUnsignedByte() 
                << 8) + inStr.readUnsignedByte()));
			
            segmentStarts = new short[lastSegment + 1];
			segmentEnds = new short[lastSegment + 1];
            
            buf = new byte[contentLength];
			inStr.readFully(buf);
			
			
			s = new StringBuffer();
			for (i = 0; i < contentLength; i++, i++)
			{
				k = (((buf[i+0]-7)<<8)+((buf[i+1]+9)&255));
				s.append((char)k);
			}
						
			content = new String(s);
			inStr.close();

			
			//this is the segment index parsing bit,
			//segments in the content are separated by '|'
			byte currentSegment = 0;
			short segmentStart = -1;
			// Scans the contentLength/2 built chars; each '|' ends the current segment at the char
			// before it, and the next segment starts after it. For content ab|cd, the '|' at 2
			// gives segment 0 the bounds 0 to 1, and the code after the loop gives segment 1 the
			// bounds 3 to 4. Two '|' in a row give a segment whose end is one less than its start,
			// which getSegment returns as an empty string.
			for(short n =0; n < (contentLength >> 1); n++)
			{
				if(s.charAt(n) == '|')
				{
					segmentStarts[currentSegment] = (short)(segmentStart + 1);
					segmentEnds[currentSegment] = (short)(n - 1);
					segmentStart = n;
					currentSegment = (byte)(currentSegment + 1);
				}
			}
			
			// The part after the last '|', or the whole content if there is none, becomes the
			// final segment, ending at the last char.
			segmentStarts[currentSegment] = 
				(short)(segmentStart + 1);
			segmentEnds[currentSegment] = 
				(short)(((contentLength >> 1) -1));
		}
		catch(IOException e)
		{
			if(inStr != null) try { inStr.close(); } catch(IOException x) { }
		}
	}

	public final int getLevel()
	{
		return level;
	}
	
	public final boolean getDismissable()
	{
		return dismissable;
	}
	
	public final boolean getRepeatable()
	{
		return repeatable;
	}
	
	public final int getDelay()
	{
		return delay;
	}
	
	public final int getRepeat()
	{
		return repeat;
	}
	
	public final boolean getVisible()
	{
		return visible;
	}
	
	public final boolean getScrollable()
	{
		return scrollable;
	}
	
	public final String getSubtitle()
	{
		return subtitle;
	}
	
	public final String getTitle()
	{
		return title;
	}

	/**
	 * s must lie in 0..lastSegment; the end bound is inclusive, so one is added for substring's
	 * exclusive end.
	 */
	public final String getSegment(int s)
	{
		return 
			content.substring(segmentStarts[s], segmentEnds[s] + 1);
	}

	public final String getBodyPage()
    {
        return bodyPage;
    }
	
	public final String getHintPage()
    {
        return hintPage;
    }						

    private static int indexOfModel(String model)
    {
        // A null model throws NullPointerException here; lowering the case lets the matches below
        // accept any capitalization.
        model = model.toLowerCase();
        int index = 0;
		// Maps each known model name to a page number; a few page numbers accept two names, and
		// any name not listed falls to 0, the same page as the first name.
		if (model.equals("n7210"))
        	{
        		index = 0;
        	}
        	else if (model.equals("n7260"))
        {
       		index = 1;
       	}
       	else if (model.equals("n6101"))
       	{
       		index = 2;
       	}
       	else if (model.equals("n7610"))
       	{
       		index = 3;
       	}
		else if (model.equals("qd"))
       	{
       		index = 4;
       	}
		else if (model.equals("n7370"))
	    {
			index = 5; 
		}
       	else if (model.equals("n73"))
       	{
			index = 6;
       	}
       	else if (model.equals("n6230i") || model.equals("n6230"))
       	{
       		index = 7;
       	}
		else if (model.equals("n5500"))
       	{
       		index = 8;
       	}
		else if (model.equals("n3650"))
				{
					index = 9;
				}
		else if (model.equals("e62"))
				{
					index = 10;
				}
		else if (model.equals("5800xm"))
				{
					index = 11;
				}
		
		else if (model.equals("c650"))
				{
					index = 12;
				}
		else if (model.equals("l6"))
				{
					index = 13;
				}
		else if (model.equals("v600"))
				{
					index = 14;
				}
		else if (model.equals("e398"))
				{
					index = 15;
				}
		else if (model.equals("k1"))
				{
					index = 16;
				}
		else if (model.equals("l7"))
				{
					index = 17;
				}
		else if (model.equals("e680"))
				{
					index = 18;
				}
		else if (model.equals("e6"))
				{
					index = 19;
				}
		else if (model.equals("e2"))
				{
					index = 20;
				}
		else if (model.equals("v8"))
				{
					index = 21;
				}
		else if (model.equals("k300"))
				{
					index = 22;
				}
		else if (model.equals("k506"))
				{
					index = 23;
				}
		else if (model.equals("k700c") 
			|| model.equals("k700"))
				{
					index = 24;
				}
		else if (model.equals("s700"))
				{
					index = 25;
				}
		else if (model.equals("k790") 
			|| model.equals("k790c"))
				{
					index = 26;
				}
		else if (model.equals("w958") 
			|| model.equals("w958c"))
				{
					index = 27;
				}
		else if (model.equals("x108"))
				{
					index = 28;
				}
		else if (model.equals("e108"))
				{
					index = 29;
				}
		else if (model.equals("e258"))
				{
					index = 30;
				}
		else if (model.equals("d508"))
				{
					index = 31;
				}
		else if (model.equals("d608"))
				{
					index = 32;
				}
		else if (model.equals("p318"))
				{
					index = 33;
				}
		else if (model.equals("w629"))
				{
					index = 34;
				}
		else if (model.equals("x800"))
				{
					index = 35;
				}
		else if (model.equals("mx6"))
				{
					index = 36;
				}
		else if (model.equals("s1"))
				{
					index = 37;
				}
		else if (model.equals("kg90n"))
				{
					index = 38;
				}
		else if (model.equals("kg70"))
				{
					index = 39;
				}
		else if (model.equals("kg90"))
				{
					index = 40;
				}
		else if (model.equals("kg77"))
				{
					index = 41;
				}
		else if (model.equals("p908"))
				{
					index = 42;
				}
		else if (model.equals("a760"))
				{
					index = 43;
				}
		else if (model.equals("a668"))
				{
					index = 44;
				}
		else if (model.equals("v878"))
				{
					index = 45;
				}
		else if (model.equals("v800"))
				{
					index = 46;
				}
		else if (model.equals("s9"))
				{
					index = 47;
				}
		else if (model.equals("el71"))
				{
					index = 48;
				}
		else if (model.equals("e767"))
				{
					index = 49;
				}
		
       	else 
       	{
       		//unimplemented devices
       		index = 0;         
			
       	}
        
        return index;
  	}
  	
    //this wraps multiline text to a certain width in a certain font
    //if (width > font.stringWidth(string)) it returns the string in a String array
	private static String[] wrapText(String txt, int width, Font font, char split)
	{
		Vector vec = new Vector();
		int txtStart = 0;
		int txtLen = txt.length();
		// Each pass emits one line starting at txtStart; a newline right at txtStart emits an
		// empty line, so two newlines in a row produce an empty entry.
		while (txtStart < txtLen) 
		{
			if (txt.charAt(txtStart) == '\n') 
			{
				vec.addElement("");
				txtStart++;
				continue;
			}
			boolean found = false;
			// Grows the line one char at a time and first measures two chars, so each line holds
			// at least one char even if that char alone is wider than width.
			for (int n = 1; (txtStart + n) < txtLen; n++) 
			{
				// A newline ends the line and is dropped: for ab, newline, cd with a wide enough
				// width the result is ab then cd, and a trailing newline adds no empty line
				// because txtStart then reaches txtLen.
				if (txt.charAt(txtStart + n) == '\n') 
				{
					vec.addElement(txt.substring(txtStart, txtStart + n));
					txtStart = txtStart + n + 1;
					found = true;
					break;
				}
				else if (font.charsWidth(txt.toCharArray(), txtStart, n+1) > width)
				{
					// On overflow the line stops before the char that made it too wide, and that
					// char starts the next line, so no text is lost.
					vec.addElement(txt.substring(txtStart, txtStart + n));
					txtStart = txtStart + n;
					found = true;
					break;
				}
			}
			if (!found) 
			{
				// With no newline or overflow before the end, the rest of the text is the last
				// line.
				vec.addElement(txt.substring(txtStart));
				break;
			}
		}

		// Copies the Vector into an array; an empty txt gives an empty array.
		String[] res = new String[vec.size()];
		for (int n = 0 ; n < res.length ; n++) 
		{
			res[n] = (String) vec.elementAt(n);
		}
		
        return res;
	}
}
