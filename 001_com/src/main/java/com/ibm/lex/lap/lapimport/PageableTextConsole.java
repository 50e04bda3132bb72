/*
 * print() gives this object to the platform's PrinterJob, which then calls print(Graphics,
 * PageFormat, int) for pages 0, 1, 2 and so on until it gets NO_SUCH_PAGE. Each call picks out
 * that page's slice of the lines.
 */
package com.ibm.lex.lap.lapimport;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Locale;

/** Prints the licence lines on the default printer, in a monospaced font, as many lines a page as fit. */
public class PageableTextConsole implements Printable
{
	private String[] lines;

	public PageableTextConsole(String[] lines, Locale locale)
	{
		this.lines = lines;
	}

	public void print() throws PrinterException
	{
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(this);
		job.print();
	}

	public int print(Graphics g, PageFormat format, int page)
	{
		g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 10));
		FontMetrics metrics = g.getFontMetrics();
		int perPage = (int) (format.getImageableHeight() / metrics.getHeight());
		if (page * perPage >= lines.length)
			return NO_SUCH_PAGE;
		// The first baseline sits one ascent below the top of the printable area, so the glyphs of
		// the first line stay inside it.
		int y = (int) format.getImageableY() + metrics.getAscent();
		for (int i = page * perPage; i < lines.length && i < (page + 1) * perPage; i++)
		{
			g.drawString(lines[i], (int) format.getImageableX(), y);
			y += metrics.getHeight();
		}
		return PAGE_EXISTS;
	}
}
