package com.samsung.spen.engine.gesture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.samsung.spen.lib.gesture.SPenGestureInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/*
 * Represents a Gesture recognizer for SDK<br>
 * Recognizes Gesture drawn on the given screen view
 */
public class GestureRecognizer
{
    private byte encodedBuffer[] = null;
    private int  pointCount      = 0;

    public  int  maxPoints			= 1024; 
    public  int  minPoints			= 10;
    public  int  imageSize			= 220;
    public  int  maxStrokes			= 10;
    public  int  maxPointsPerStroke	= 1000;
    
	private SPenGestureEngineJni engine 			= null;
	private String               dataFilePath		= null;
	private ArrayList            templates 			= null;
		    
	/**
	 * Stays -1 until a data file header is parsed. Index methods treat any value below 1 as empty.
	 * It must match templates.size() when saving.
	 */
	public int                   count				= -1;
	private PointF lastPoints[][]					= null;
	
	/*
	 * The open method
	 * - For initializing tables needed for the engine
	 * - Must be called before calling other methods
	 */
	public boolean openEngine(String path)
	{
		boolean retval=false;
		
		if(path==null || (path.compareTo("")==0))
			return retval;

		// The path is joined directly, so it must end with a separator.
		dataFilePath = path + "TCCUI.txt";
		
		templates = new ArrayList();
		
		// create buffer with 2*maxPoints : one for each X & Y
		encodedBuffer=new byte[2*maxPoints]; 

		try
		{
			engine=new SPenGestureEngineJni();
        	if(engine.jni_TCC_OpenSPenGestureEngine(path)==false)
        	{
        		return retval;
        	}
		}
		catch(Exception e) { e.printStackTrace(); return retval; }
		
		loadTemplates(dataFilePath);
		retval = true;
		
		return retval;
	}
	
	/*
	 * The close method
	 * - Closes the engine
	 */	
	public boolean closeEngine()
	{
		// Requires a successful openEngine, which creates the engine.
		return engine.jni_TCC_CloseSPenGestureEngine();
	}

	/*
	 * The load method for user data
	 * - This loads the data necessary for engine from the directory
	 */	
	public boolean loadUserData(String path)
	{
		boolean retval = false;
		
		if(path==null || (path.compareTo("")==0))
			return retval;
				
		retval = engine.jni_TCC_LoadUserSPenGestureData(path);
		return retval;
	}
	
	/*
	 * The load method for default data
	 * - This loads the default data into the engine
	 */	
	public boolean loadDefaultData()
	{
		boolean retval = false;
		retval = engine.jni_TCC_LoadDefaultSPenGestureData();		
		return retval;
	}
	
	/*
	 * The save method
	 * -- For saving user templates on the engine into the directory
	 */	
	public boolean saveUserData(String path)
	{
		boolean retval = false;
		if(path==null || (path.compareTo("")==0))
			return retval;
		retval = engine.jni_TCC_SaveUserSPenGestureData(path);
		return retval;		
	}
	
	/*
	 * The getAllGestures method
	 * - To get a list of all gesture informations
	 */	
	public ArrayList getAllGestures()
	{
		// Each gesture also reloads the file twice, through getGestureName and getPoints.
		loadTemplates(dataFilePath);
		ArrayList retval = new ArrayList();
		
		   for(int i = 0; i < templates.size(); i++) {
		        SPenGestureInfo info = new SPenGestureInfo();
		        info.mIndex = i;
		        info.mScore = -1;
		        info.mName  = getGestureName(info.mIndex);
		        PointF points[][] = getPoints(info.mIndex);
		        info.mImage = renderBitmap(points); // generate image
		        retval.add(info);
		    }
		return retval;
	}

	/*
	 * The getCount method
	 * - Returns number of gestures in the templates list
	 */	
	public int getCount()
	{
		loadTemplates(dataFilePath);
		return templates.size();
	}

	/*
	 * The delete method
	 * - Deletes from the templates list at the given index
	 */	
	public boolean deleteGesture(int index)
	{
	    boolean retval = false;
	    
        // Checks against count from the last load. getGestureId then reloads. Returns true
        // whenever the index is in range and the file is saved, even if no id matched.
        if(count < 1 || count <= index)
            return retval;
        
        int id = getGestureId(index);
        int i=0;
        
		for(i=0; i<count; i++)
		{
			if((((GestureTemplate)templates.get(i)).id)==id)
			{
			        templates.remove(i);
					break;
			}
		}
		// The loop ran to the end only if no template had the id.
		if(i!=count)
		{
			count--;
			if(saveTemplates(dataFilePath) == false)
				return retval;
			engine.jni_TCC_DeleteSPenGesture(id);
		}
		
		retval = true;
		return retval;
	}
	
	/*
	 * The deleteAll method
	 * - Deletes all from the templates list
	 */	
	public boolean deleteAll()
	{
		boolean retval=false;
		
		if(count < 1)
			return retval;
		
		for(int i=0; i<count; i++)
		{
			engine.jni_TCC_DeleteSPenGesture((((GestureTemplate)templates.get(i)).id));
		}
		
		templates.clear();
		count = 0;
		retval = saveTemplates(dataFilePath);
		return retval;
	}
	
	/*
	 * The getGestureName method
	 * - Returns name of the gesture at the given index
	 */	
	public String getGestureName(int index)
	{
		String retval = null;
		
        loadTemplates(dataFilePath); // update list
        
		if(count < 1 || count <= index || index < 0)
			return retval;
		
		retval = (((GestureTemplate)templates.get(index)).name);
		return retval;
	}
	
	/*
	 * The getPoints method
	 * - Returns points of the gesture at the given index
	 */	
	public PointF[][] getPoints(int index)
	{
		PointF[][] retval = null;
		
	    loadTemplates(dataFilePath); // update list
	    
		if(count < 1 || count <= index || index < 0)
			return retval;
			
		retval = (((GestureTemplate)templates.get(index)).strokes);	
		return retval;
	}
	
	/*
	 * The getGestureId method
	 * - Returns id of the gesture at the given index
	 */	
	public int getGestureId(int index)
	{
		int retval=-1;
		
		loadTemplates(dataFilePath);
		
		if(count < 1 || count<=index || index < 0)
			return retval;
		
		retval = ((GestureTemplate)templates.get(index)).id;
		return retval;
	}
	

	/*
	 * The recognize method
	 * - To recognize the gesture data given
	 * - The gesture data is normalized and passed to the engine
	 */		
	public ArrayList recognize(PointF points[][])
	{
		int i,j;
		ArrayList retval = null;
		int validResults = 0;
		
		// Normalizes the caller's array in place, even when no templates exist and null is
		// returned.
		normalizePoints(points);
		
		if(count < 1)
			return retval;

		lastPoints = points;
		int totalPoints = 0;
		for(i=0; i<points.length; i++) // strokes
		{
			totalPoints += points[i].length;
		}
		
		// The encoding adds one marker pair per stroke plus a terminator, and all must fit in
		// maxPoints pairs. Two strokes of 6 points give 15 pairs, 30 bytes.
		if(totalPoints + points.length >= maxPoints ||
		    totalPoints <= minPoints)
			return retval;
		
		pointCount = 0;
		for(i=0; i<points.length; i++) // strokes
		{
			for(j=0; j<points[i].length; j++) // points in stroke
			{
				// Normalized coordinates lie in 40..180. The byte cast stores values over 127 as
				// negatives (180 becomes -76). They never equal the 0xFF marker byte.
				encodedBuffer[2*pointCount]=(byte)(((int)(points[i][j].x + 0.5f)));
				encodedBuffer[2*pointCount+1]=(byte)(((int)(points[i][j].y + 0.5f)));
				pointCount++;
			}
			encodedBuffer[2*pointCount]=(byte)(-1); // mark end of stroke
			encodedBuffer[2*pointCount+1]=(byte)(0);
			pointCount++;
		}
		encodedBuffer[2*pointCount]=(byte)-1; // mark end of points
		encodedBuffer[2*pointCount+1]=(byte)-1;
		pointCount++;
		
		// Ten (id, distance) pairs filled by the engine.
		int  resultArray[] = new int[20];
		engine.jni_TCC_RecognizeSPenGesture(encodedBuffer, pointCount, resultArray);
		
        // pairs of (template index, score) for each valid result
        int indexScores[] = new int[20]; 
		
		for(i=0; i<10; i++) // up to 10 results
		{	
			if(resultArray[2*i]!=-1)// -1 marks an empty result slot
			{	
				validResults++;
				indexScores[2*i]=findIndexById(resultArray[2*i]);
				// Distance 5000 gives (20000-5000)*100/20000 = 75. Distances over 20000 give
				// negative scores.
				indexScores[2*i+1] = (20000 - resultArray[2*i+1])*100/20000; // convert to a 0..100 score
			}
		}
		retval = new ArrayList();
		// No match gives null, not an empty list.
		if(validResults == 0)
			return null;

		// Reads the first validResults pairs, which relies on filled slots coming first.
		for(i=0; i<validResults; i++)
		{
		    SPenGestureInfo info = new SPenGestureInfo();
		    info.mIndex = indexScores[2*i];
		    info.mScore = indexScores[2*i+1];
	        info.mName  = getGestureName(info.mIndex);  
	        PointF arrPoints[][] = getPoints(info.mIndex);
	        info.mImage = renderBitmap(arrPoints); // generate image
			retval.add(info);
		}		
		return retval;		
	}

	/*
	 * The addGesture method
	 * - To register new templates including the name, and points
	 * - The gesture data is normalized and passed to the engine
	 *
	 * name - of gesture
	 * points - array of arrays - each inner array specifies a stroke of the gesture
	 * 
	 * returns status
	 */
	public boolean addGesture(String name, PointF points[][])
	{
		boolean retval=false;
		
		// Names must not contain line breaks, because each name is stored as one line of the data
		// file.
		if(name==null || (name.compareTo("")==0))
			return retval;
		if(points==null)
			return retval;
		else if(points.length > maxStrokes)
			return retval;
		
		normalizePoints(points);
		lastPoints = points;
			
		int totalPoints = 0;
		for(int i=0; i<points.length; i++) // strokes
		{
			// loadTemplates reads no stroke of maxPointsPerStroke points or more.
			if(points[i].length >= maxPointsPerStroke)
				return retval;
			totalPoints += points[i].length;
		}
		
		// Each stroke's marker and the terminator take a pair of the buffer too.
		if(totalPoints + points.length >= maxPoints ||
		    totalPoints <= minPoints)
			return retval;
		
		pointCount = 0;
		for(int i=0; i<points.length; i++)
		{
			for(int j=0; j<points[i].length; j++)
			{
				encodedBuffer[2*pointCount] 	= (byte)(((int)(points[i][j].x + 0.5f)));
				encodedBuffer[2*pointCount+1] 	= (byte)(((int)(points[i][j].y + 0.5f)));
				pointCount++;
			}
			encodedBuffer[2*pointCount] 		= (byte)(-1);
			encodedBuffer[2*pointCount+1] 		= (byte)(0);
			pointCount++;
		}
		encodedBuffer[2*pointCount] 			= (byte)-1;
		encodedBuffer[2*pointCount+1] 		= (byte)-1;
		pointCount++;
		
		int regId = engine.jni_TCC_RegisterSPenGesture(encodedBuffer, pointCount);
		if(regId != -1)
		{
			GestureTemplate temp = new GestureTemplate();
			temp.name=name;
			temp.id=regId;
			// The stored strokes are the normalized points, not the raw input.
			temp.strokes=lastPoints;
			// Reloading first keeps entries already in the file before appending and rewriting.
			loadTemplates(dataFilePath); // update list
			templates.add(temp);
			count = templates.size();
			retval = saveTemplates(dataFilePath);
		}
		return retval;
	}

	
	/*
	 * The loadTemplates method
	 * - This loads the contents from the datafile into the templates List
	 * - Must be called before performing Add,Search,Delete functions
	 */		
	private void loadTemplates(String filename)
	{
		// Cleared before reading, so a missing or bad file leaves the list empty. count is
		// reassigned only when the header line parses.
		templates.clear();
		
		FileInputStream f_stream = null; 
		BufferedReader r_stream = null;
		String str=null;

		try 
		{
			f_stream = new FileInputStream(filename);
			r_stream = new BufferedReader(new InputStreamReader(f_stream));

			str=r_stream.readLine();
			
			if(str==null)
			{
				r_stream.close();
				f_stream.close();
				return;
			}

			// The file holds one value per line: count, then per template name, id and stroke
			// count, then per stroke its point count followed by alternating x and y lines.
			count=Integer.parseInt(str);

			for(int tempnum=0; tempnum<count; tempnum++)
			{
				GestureTemplate temp=new GestureTemplate();
				int pointCount;

				str=r_stream.readLine();
				if(str==null)
					break;
				temp.name=str;

				str=r_stream.readLine();
				if(str==null)
					break;
				temp.id=Integer.parseInt(str);

				str=r_stream.readLine();
				int strokeCount=Integer.parseInt(str);
				if(strokeCount>maxStrokes)
					break; 

				temp.strokes=new PointF[strokeCount][];
				for(int strokeNum=0; strokeNum<strokeCount; strokeNum++)
				{
					str=r_stream.readLine();
					pointCount=Integer.parseInt(str);
					if(pointCount>=maxPointsPerStroke) 
						break;

					temp.strokes[strokeNum]=new PointF[pointCount];	
					for(int pointsNum=0; pointsNum<pointCount; pointsNum++)
					{
						temp.strokes[strokeNum][pointsNum]=new PointF();
						str=r_stream.readLine();
						temp.strokes[strokeNum][pointsNum].x=Integer.parseInt(str);
						str=r_stream.readLine();
						temp.strokes[strokeNum][pointsNum].y=Integer.parseInt(str);
					}
				}

				templates.add(temp);
			}

			r_stream.close();
			f_stream.close();
		}

		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if (null != f_stream)
			{
				try
				{
					f_stream.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/*
	 * The saveTemplates method
	 * - This writes the contents from the templates list into the given filename
	 * - Must be called in the methods where changes are to be Added/Deleted to change the content in the file
	 * - Returns false when the file keeps its old contents
	 */	
	private boolean saveTemplates(String filename)
	{
		File f_new = null;
		String str = null;
		
		// Written beside the old file first, which is replaced only once the new one is whole.
		f_new = new File(filename + ".new");
		FileOutputStream f_outstream = null;
		OutputStreamWriter w_stream = null;
		BufferedWriter o_stream;

		try 
		{
			f_outstream = new FileOutputStream(f_new);
			// No charset is given, here or in loadTemplates, so both use the platform default.
			w_stream = new OutputStreamWriter(f_outstream);
			o_stream = new BufferedWriter(w_stream);

			str=Integer.toString(count)+"\r\n";

			o_stream.write(str.toCharArray(),0,str.length());

            for (int i = 0; i < count; i++)
			{
			    GestureTemplate temp = (GestureTemplate)templates.get(i);

				str=temp.name+"\r\n";
				str+=temp.id+"\r\n";
				str+=temp.strokes.length+"\r\n";

				o_stream.write(str.toCharArray(),0,str.length());

				for(int strokeNum=0; strokeNum<temp.strokes.length; strokeNum++)
				{
					str=temp.strokes[strokeNum].length+"\r\n";
					o_stream.write(str.toCharArray(),0,str.length());
					for(int pointsNum=0; pointsNum<temp.strokes[strokeNum].length; pointsNum++)
					{
						// The int cast loses nothing for normalized points, because normalization
						// leaves whole numbers.
						str=(int)temp.strokes[strokeNum][pointsNum].x+"\r\n";
						str+=(int)temp.strokes[strokeNum][pointsNum].y+"\r\n";
						o_stream.write(str.toCharArray(),0,str.length());
					}
				}
			}
			o_stream.close();
			f_outstream.close();

			File f_old = new File(filename);
			if (f_old.exists())
			{
				// If the old file cannot be removed, it keeps its old contents.
				if (f_old.delete() == false)
					return false;
			}
			return f_new.renameTo(f_old);
		}
		
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally 
		{
			if(null != f_outstream)
			{
				try 
				{
					f_outstream.close();
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/*
	 * The findIndexById method
	 * - This gets the Index of the gesture according to the Gesture Id 
	 */		
	private int findIndexById(int id)
	{
		int retval=-1;
		
		// Returns -1 when the id is not in the file.
		loadTemplates(dataFilePath);
		for(int i=0; i<templates.size(); i++)
		{
			if(((GestureTemplate)templates.get(i)).id == id)
			{
				retval=i;
				break;
			}
		}
		return retval;
	}

/*-----------------------------------
 * Normalize Points 'points'
Finds Max and Min in both dimensions
Scales the gesture so that its larger side spans scaleFactor units,
centred in a scaleFactor-sized box that is offset by the padding
*/
private void normalizePoints(PointF points[][])
{
	if(points == null)
		return;
	
	// The minimum starts at 10000, so this assumes coordinates below 10000.
	int maxX = -1;
	int maxY = -1;
	int padding = 40;
	int startMin = 10000;
	int halfX = -1, halfY = -1;

	float scale=0;
	int minX = startMin;
	int minY = startMin;
	int rangeY = -1;
	int rangeX = -1;
	int scaleFactor=140;

	int i,j;
	for(i=0; i<points.length; i++) // strokes
	{
		for(j=0; j<points[i].length; j++)
		{
			maxX = (int)((points[i][j].x > maxX) ?  (points[i][j].x) : maxX );
			minX = (int)((points[i][j].x < minX) ? (points[i][j].x) : minX );
		}
		for(j=0; j<points[i].length; j++)
		{
			maxY = (int)((points[i][j].y > maxY) ? (points[i][j].y) : maxY );
			minY = (int)((points[i][j].y < minY) ? (points[i][j].y) : minY );
		}
	}

	rangeY = maxY - minY;
	rangeX = maxX - minX;

	// Scales the longer side to 140 units. For x 100..300 and y 50..150, scale is 0.7 and halfX
	// 70, halfY 35. x then maps to 40..180 and y to 75..145, centred.
	if (rangeX > rangeY)
	{
		scale = (float)scaleFactor/rangeX;
	}
	else
	{
		// If all points coincide, this divides by zero. The products become NaN and cast to 0, so
		// every point lands at 110.
		scale = (float)scaleFactor/rangeY;
	}

	halfX = (int)(scale*(rangeX)/2);
	halfY = (int)(scale*(rangeY)/2);
	
	for(i=0; i < points.length; i++)
	{
		for(j=0; j<points[i].length; j++)
		{
			points[i][j].x = points[i][j].x - minX;
			points[i][j].x = (int)(points[i][j].x * scale);
			points[i][j].x = points[i][j].x + padding + (scaleFactor/2-halfX);
		
			points[i][j].y = points[i][j].y - minY;
			points[i][j].y = (int)(points[i][j].y * scale);
			points[i][j].y = points[i][j].y + padding + (scaleFactor/2-halfY);			
		}
	}
}

	/**
	 * Normalized points fit the 220-pixel canvas. The first stroke must hold at least one point.
	 */
	public Bitmap renderBitmap(PointF[][] points){
	    if(points == null)
	        return null;
	    int image_width = imageSize;
	    int image_height = imageSize;
        Bitmap bitmap = Bitmap.createBitmap(image_width, image_height, Bitmap.Config.ARGB_8888);  
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFFFFFFFF);
        
        Paint paint = new Paint();
        paint.setColor(0xFF68E23A);
        paint.setStrokeWidth(4);
        
        int radius = 6;
        canvas.drawCircle(points[0][0].x, points[0][0].y, radius, paint); // mark the starting point
        
	    for(int stroke = 0; stroke < points.length; stroke++){
	        for(int p = 1; p < points[stroke].length; p++){
                canvas.drawLine(points[stroke][p-1].x, points[stroke][p-1].y, points[stroke][p].x, points[stroke][p].y, paint);
	        }
	    }
        canvas.drawBitmap(bitmap, 0, 0, null);
        // Thumbnails are always returned at 100x100.
        bitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
	    return bitmap;
	}
	
}
