/*
 * Draws a racing track scene with immediate-mode OpenGL calls: a tiled ground, slow and fast zone
 * polygons, obstacle outlines, checkpoint cones, cars or their explosion sprites, a timing HUD, a
 * minimap and a podium. The constructor loads the textures, models, shaders and font. It also
 * precomputes smoothed obstacle outlines and triangle index arrays, which the draw methods read by
 * the same index as the track's polygon arrays. Smoothed outlines are stored as int polygons
 * scaled by 100 and divided by 100 when drawn. Several draw methods change texture, blend and
 * depth state and leave it changed for the next caller.
 */
package lenz.htw.ai4g.track;

import java.awt.Point;
import java.awt.Polygon;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;

import lenz.htw.ai4g.TrackGeometry;
import lenz.htw.ai4g.ai.CarState;
import unnamed.CarModel;
import unnamed.ConeModel;
import unnamed.FontRenderer;
import unnamed.Texture;

/**
 * Track renderer: world, course and hud rendering
 */
public final class TrackRenderer
{
	private MasterTrack track;
    /**
     * Holds CarState objects. drawHud groups checkpoint counts and drawMinimap picks the leading
     * car by the order of this list.
     */
    private List cars;
    /**
     * X coordinate of the HUD's right edge in identity-matrix units; drawMinimap mirrors it to
     * place the map at -hudRight.
     */
    private float hudRight;
	/**
	 * One inward-offset copy of each track obstacle, with coordinates multiplied by 100 so two
	 * decimals survive in Polygon's int arrays.
	 */
	private Polygon[] smoothedPolygons;
	/**
	 * One int[] of triangle vertex indices per entry of smoothedPolygons, in the same order.
	 */
	private List smoothedTriangles;
	private List slowZoneTriangles;
	private List fastZoneTriangles;
	private Texture groundTexture;
	private Texture explosionTexture;
	private CarModel carModel;
	private ConeModel checkpointModel;
	private Texture goldTexture;
	private Texture silverTexture;
	private Texture bronzeTexture;
    private ShaderEffects shaders;
    private FontRenderer font;

	public TrackRenderer(MasterTrack track, List cars, float hudRight)
	{
        // The lists must exist before buildOutlines and the zone loops below add to them.
        smoothedTriangles = new ArrayList();
        slowZoneTriangles = new ArrayList();
        fastZoneTriangles = new ArrayList();

        this.track = track;
        this.cars = cars;
        this.hudRight = hudRight;

		groundTexture = new Texture("ground.png", 6);
        shaders = new ShaderEffects();
        goldTexture = new Texture("gold.png");
        silverTexture = new Texture("silver.png");
        bronzeTexture = new Texture("bronze.png");
		explosionTexture = new Texture("exp2_0.png");

		// Needs track and smoothedTriangles already assigned.
		buildOutlines();

		//slow and fast zones
		if(track.slowZones != null)
			for(Polygon p : track.slowZones) slowZoneTriangles.add(TrackGeometry.triangulate(p));
		// A null zone array is skipped here, and drawWorld skips it by the same null check, so the
		// index lists stay aligned with the arrays.
		if(track.fastZones != null)
			for(Polygon p : track.fastZones) fastZoneTriangles.add(TrackGeometry.triangulate(p));

		//car model
		try
		{
			carModel = new CarModel("car.obj");
		}
		catch(IOException e)
		{
			// A failed model load aborts construction with an unchecked exception, so no renderer
			// exists without its models.
			throw new RuntimeException("Unable to load car model", e);
		}
		
		//checkpoint model
		try
		{
			checkpointModel = new ConeModel("cone.obj");
		}
		catch(IOException e)
		{
			throw new RuntimeException("Unable to load checkpoint model", e);
		}

        //font
        font = new FontRenderer("font");
    }

	/**
	 * Smoothed obstacle fills are drawn at z=1 and the raw obstacle edges at z=0, with a strip
	 * joining the two as walls. Checkpoint cones are then drawn with texturing re-enabled.
	 */
	public final void drawCourse()
	{
		//draw smoothed course outline
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glBegin(GL11.GL_TRIANGLES);
		GL11.glColor3f(0,0,1);
		for(int part = 0 ; part < smoothedPolygons.length ; part++)
        {
            int[] indices;
            indices = (int[])smoothedTriangles.get(part);
            
            for(int i = 0 ; i < indices.length ; i++)
            {
                GL11.glVertex3f(smoothedPolygons[part].xpoints[indices[i]]/100.0f, smoothedPolygons[part].ypoints[indices[i]]/100.0f, 1);	
            }
        }
		GL11.glEnd();

		//intermediate lines
		int part = 0;
        // This assumes getOutlines() returns the same polygons in the same order as
        // track.obstacles, because `part` indexes smoothedPolygons in parallel.
        for(Polygon p : track.getObstacles())
		{
			// Each strip alternates a smoothed vertex at z=1 with the raw vertex at z=0. Repeating
			// vertex 0 after the loop closes the wall.
			GL11.glBegin(GL11.GL_QUAD_STRIP);
            for(int i = 0 ; i < p.npoints ; i++)
			{
				GL11.glColor3f(1,0,1);
				GL11.glVertex3f(smoothedPolygons[part].xpoints[i]/100.0f, smoothedPolygons[part].ypoints[i]/100.0f, 1);
				GL11.glColor3f(0.5f,0,0.5f);
				GL11.glVertex3i(p.xpoints[i], p.ypoints[i], 0);
			}
			GL11.glColor3f(1,0,1);
			GL11.glVertex3f(smoothedPolygons[part].xpoints[0]/100.0f, smoothedPolygons[part].ypoints[0]/100.0f, 1);
			GL11.glColor3f(0.5f,0,0.5f);
			GL11.glVertex3i(p.xpoints[0], p.ypoints[0], 0);
			GL11.glEnd();
			part++;
		}
		
		//checkpoints
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glColor3f(1,1,1);
		for(Point p : track.checkpoints)
		{
			GL11.glPushMatrix();
			GL11.glTranslatef(p.x, p.y, 0);
			// Scales the cone model to 11 units across and 1.65 units high at each checkpoint.
			GL11.glScalef(11, 11, 1.65f);
			checkpointModel.render();
			GL11.glPopMatrix();
		}
	}
	/**
	 * Draws the ground first and then the zones with depth testing off, so zone polygons always
	 * cover the ground regardless of depth.
	 */
	public final void drawWorld(int tick)
	{
		GL11.glColor3f(1,1,1);
		
		//draw background
		GL11.glPushMatrix();
		// Pushes the ground just below z=0 so the zone polygons drawn at z=0 lie on top of it.
		GL11.glTranslatef(0, 0, -0.001f);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, groundTexture.getTextureId());
		GL11.glBegin(GL11.GL_QUADS);
		// Texture coordinates repeat 20 times per 1000 world units, so a 1000-unit-wide track
		// shows 20 tiles across.
		GL11.glTexCoord2f(0, 20*track.getHeight()/1000.0f); GL11.glVertex2i(0, track.getHeight());
		GL11.glTexCoord2f(0, 0); GL11.glVertex2i(0, 0);
		GL11.glTexCoord2f(20*track.getWidth()/1000.0f, 0); GL11.glVertex2i(track.getWidth(), 0);
		GL11.glTexCoord2f(20*track.getWidth()/1000.0f, 20*track.getHeight()/1000.0f); GL11.glVertex2i(track.getWidth(), track.getHeight());
		GL11.glEnd();
		GL11.glPopMatrix();

		// This state stays in effect after the method returns. drawCourse turns texturing back on
		// only for its checkpoints.
		GL11.glDisable(GL11.GL_DEPTH_TEST);
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		
		//slow zones
		if(track.slowZones != null)
		{
			// The wave effect receives tick before the slow zone triangles are issued. The flow
			// effect below does the same for the fast zones.
			shaders.updateWaves(tick);
			GL11.glBegin(GL11.GL_TRIANGLES);
			// slowZoneTriangles holds one index array per slow zone, in track.slowZones order, as filled
			// in the constructor. The same holds for fastZoneTriangles and track.fastZones.
			for(int partIndex = 0 ; partIndex < track.slowZones.length ; partIndex++)
			{
				int[] indices = (int[])slowZoneTriangles.get(partIndex);
				for(int i = 0 ; i < indices.length ; i++)
				{
					GL11.glVertex3f(track.slowZones[partIndex].xpoints[indices[i]], track.slowZones[partIndex].ypoints[indices[i]], 0);	
				}
			}
			GL11.glEnd();
		}
		
		//fast zones
		if(track.fastZones != null)
		{
			shaders.drawFlow(tick);
			GL11.glBegin(GL11.GL_TRIANGLES);
			for(int partIndex = 0 ; partIndex < track.fastZones.length ; partIndex++)
			{
				int[] indices = (int[])fastZoneTriangles.get(partIndex);
				for(int i = 0 ; i < indices.length ; i++)
				{
					GL11.glVertex3f(track.fastZones[partIndex].xpoints[indices[i]], track.fastZones[partIndex].ypoints[indices[i]], 0);	
				}
			}
			GL11.glEnd();
		}
		
		// This unbinds whichever slow or fast zone shader was bound, so later drawing uses the fixed
		// pipeline.
		GL20.glUseProgram(0);
	}
	/**
	 * Moves each obstacle vertex 3 units along the bisector of its two edges. Example: a vertex at
	 * (0,0) with neighbours (0,10) and (10,0) gives a=(0,1) and b=(1,0), so n=(1,1). Scaled to
	 * length 3, that is (2.12,2.12), which is stored as (212,212).
	 */
	private void buildOutlines()
	{
		// One smoothed polygon and one triangle index array are built per outline, in the same
		// order. drawCourse and drawMinimap pair smoothedPolygons[part] with
		// smoothedTriangles.get(part) by that shared index.
		smoothedPolygons = new Polygon[track.obstacles.length];
		int part = 0;
        for(Polygon p : track.obstacles)
		{
			Polygon smoothed = new Polygon();
			smoothedPolygons[part] = smoothed;
			
			for(int i = 0 ; i < p.npoints ; i++)
			{
				//compute normal
				float ax = p.xpoints[(i-1+p.npoints)%p.npoints]-p.xpoints[i];
				float ay = p.ypoints[(i-1+p.npoints)%p.npoints]-p.ypoints[i];
				float al = (float)Math.sqrt(ax*ax+ay*ay);
				ax /= al;
				ay /= al;
				float bx = p.xpoints[(i+1)%p.npoints]-p.xpoints[i];
				float by = p.ypoints[(i+1)%p.npoints]-p.ypoints[i];
				float bl = (float)Math.sqrt(bx*bx+by*by);
				bx /= bl;
				by /= bl;
				
				// Adds a rotated one way to b rotated the other way, which gives a vector along
				// the corner's bisector.
				float nx = ay - by;
				float ny = bx - ax;
				// Dividing by a third of the length makes the offset exactly 3 units long.
				float l = (float)Math.sqrt(nx*nx+ny*ny)/3.0f;
				nx /= l;
				ny /= l;

				//smooth outline point
				float px = p.xpoints[i] + nx;
				float py = p.ypoints[i] + ny;
				
				//create smoothed outline polygon (coordinates are scaled by 100)
				smoothed.addPoint((int)(px*100.0f), (int)(py*100.0f));
			}
			
			//generate triangle indices for outline
			smoothedTriangles.add(TrackGeometry.triangulate(smoothed));
			part++;
		}
	}
	/**
	 * Draws at the car's position either the explosion sprite or the car model, which is rotated
	 * by the heading in radians.
	 */
	public final void drawCar(CarState carInfo)
	{
		GL11.glPushMatrix();
		GL11.glTranslatef(carInfo.posX, carInfo.posY, 0);
		
		// A non-negative resetTimer replaces the car model with the explosion sprite. Depth
		// writes are paused so the blended quad does not hide what is drawn after it.
		if(carInfo.resetTimer >= 0)
		{
			//explosion
			float u = ((carInfo.resetTimer/3)%4) / 4.0f; 
			float v = 0.75f-(carInfo.resetTimer/3)/4/4.0f;
			GL11.glDepthMask(false);
			GL11.glEnable(GL11.GL_BLEND);
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, explosionTexture.getTextureId());
			GL11.glBegin(GL11.GL_QUADS);
			GL11.glTexCoord2f(u, v); GL11.glVertex3f(-7, -10, 1);
			GL11.glTexCoord2f(u+0.25f, v); GL11.glVertex3f(7, -10, 1);
			GL11.glTexCoord2f(u+0.25f, v+0.25f); GL11.glVertex3f(7, 4, 1);
			GL11.glTexCoord2f(u, v+0.25f); GL11.glVertex3f(-7, 4, 1);
			GL11.glEnd();
			GL11.glDisable(GL11.GL_BLEND);
			GL11.glDepthMask(true);
		}
		else
		{
			//car
			GL11.glRotated(Math.toDegrees(carInfo.heading), 0, 0, 1);
			GL11.glScalef(2, 2, 0.3f);
			// Passes the speed scaled by 22 and the angular velocity to the model along with the
			// car's own texture.
			carModel.render(carInfo.velocity.length()*22.0f, carInfo.angularVelocity, carInfo.getTexture());
		}
		GL11.glPopMatrix();
	}
	public final void drawCarLabel(CarState carInfo)
	{
        // Centres the name 3 units above the car's position.
        font.drawTextCentered(carInfo.posX, carInfo.posY+3, 1, 4.0f, carInfo.getName());
	}
	public final void drawHud(int currentTime)
	{
		// Resetting the matrix discards the world transform, so the HUD is placed in fixed view
		// units.
		GL11.glLoadIdentity();

        //frames
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glColor4f(0,0,1,0.3f);
        GL11.glVertex3f(hudRight-0.65f, 0.95f, 5);
        GL11.glColor4f(0,0,0,0.3f);
        // The frame grows 0.06 downward per car. Example: with 4 cars its bottom edge lies at
        // 0.77-0.24=0.53, matching the row spacing below.
        GL11.glVertex3f(hudRight-0.65f, 0.77f-0.06f*cars.size(), 5);
        GL11.glColor4f(1,0,0,0.3f);
        GL11.glVertex3f(hudRight-0.02f, 0.77f-0.06f*cars.size(), 5);
        GL11.glColor4f(0,0,0,0.3f);
        GL11.glVertex3f(hudRight-0.02f, 0.95f, 5);
        GL11.glEnd();
        GL11.glEnable(GL11.GL_TEXTURE_2D);

        //times
		GL11.glColor3f(1.0f, 0.7f, 0.3f);
		// currentTime is in milliseconds. Example: 125430 prints as "02:05.430".
		font.drawText(hudRight-0.6f, 0.84f, 5, 0.08f,
				String.format("%02d:%02d.%03d", currentTime/60000, (currentTime/1000)%60, currentTime%1000)
			);
		float y = 0.72f;
		int lastRank = -1;
		for(Iterator iterator = cars.iterator() ; iterator.hasNext() ; )
		{
			CarState carInfo = (CarState)iterator.next();
			int rank = carInfo.checkpointIndex;
			float fade = carInfo.getCheckpointFade();
            // Example: fade 0 gives (1,0.9,0.6), and fade 1 gives (0.1,0.9,0.3).
            GL11.glColor3f(1-0.9f*fade, 0.9f, 0.6f-0.3f*fade);

			// The checkpoint count is printed only when it differs from the previous row. This
			// groups equal counts only if cars is already ordered by checkpointIndex.
			if(rank != lastRank)
			{
				lastRank = rank;
				font.drawText(hudRight-0.6f, y, 5, 0.06f, String.valueOf(lastRank));
			}
			font.drawText(hudRight-0.5f, y, 5, 0.06f, carInfo.getName());
			y -= 0.06f;
		}
	}
	/**
	 * Draws a scaled copy of the course in the HUD, with checkpoints shaded by the leader's
	 * progress and a point for every unfinished car.
	 */
	public final void drawMinimap()
	{
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glLoadIdentity();
		
		//draw smoothed course outline
        GL11.glTranslatef(-hudRight+0.02f, 0.38f, 0);
		// One world unit becomes 0.0006 view units. For example, a 1000-unit-wide track spans 0.6
		// on screen.
		GL11.glScalef(0.0006f, 0.0006f, 1);
		GL11.glColor4f(1,1,1,0.3f);
		GL11.glBegin(GL11.GL_TRIANGLES);
		for(int part = 0 ; part < smoothedPolygons.length ; part++)
        {
            int[] indices;
            indices = (int[])smoothedTriangles.get(part);

            for(int i = 0 ; i < indices.length ; i++)
            {
                GL11.glVertex3f(smoothedPolygons[part].xpoints[indices[i]]/100.0f, smoothedPolygons[part].ypoints[indices[i]]/100.0f, 1);
            }
        }
		GL11.glEnd();

        //checkpoints and cars
		GL11.glPointSize(5);

		// Takes the checkpointIndex of the first unfinished car in list order. If every car is
		// finished it stays 999, so each checkpoint below that count gets the passed colour.
		int leaderCheckpoint = 999;
        for(Iterator iterator = cars.iterator() ; iterator.hasNext() ; )
		{
			CarState carInfo = (CarState)iterator.next();
			if(!carInfo.isFinished())
			{
				leaderCheckpoint = carInfo.checkpointIndex;
				break;
			}
		}
		int checkpoints = track.checkpoints.length;
		int remainingCheckpoints = checkpoints-leaderCheckpoint;
		GL11.glBegin(GL11.GL_POINTS);
		for(int i = 0 ; i < checkpoints ; i++)
		{
			if(i < leaderCheckpoint)
				GL11.glColor4f(1, 0.8f, 0.0f, 0.3f);
			else
			{
				// Fades alpha linearly from 0.8 at the leader's checkpoint towards 0.3 at the last
				// one. Example: 10 checkpoints with the leader at 4 gives 0.8 at i=4 and
				// (0.8+1.5)/6≈0.38 at i=9. The branch only runs when i>=leaderCheckpoint, so
				// remainingCheckpoints is positive here.
				float alpha = (0.8f*(checkpoints-i) + 0.3f*(i-leaderCheckpoint))/remainingCheckpoints;
				GL11.glColor4f(1, 1, 0.0f, alpha);
			}
			GL11.glVertex2i(track.checkpoints[i].x, track.checkpoints[i].y);
		}
		GL11.glEnd();
		GL11.glColor4f(0, 1, 1, 0.3f);
		GL11.glBegin(GL11.GL_POINTS);
		for(Iterator iterator = cars.iterator() ; iterator.hasNext() ; )
		{
			CarState carInfo = (CarState)iterator.next();
			if(!carInfo.isFinished())
				GL11.glVertex2f(carInfo.posX, carInfo.posY);
		}
		GL11.glEnd();

        GL11.glEnable(GL11.GL_TEXTURE_2D);
	}
	/**
	 * first is always drawn and must be non-null. second and third are drawn only when non-null
	 * and finished. Each early return still disables blending before leaving.
	 */
	public final void drawPodium(CarState first, CarState second, CarState third)
	{
		GL11.glLoadIdentity();
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glColor3f(1,1,1);

		drawSprite(goldTexture, 0, -0.55f, 0.4f);
		GL11.glPushMatrix();
		GL11.glTranslatef(0, 0.2f, 3);
        // The name is drawn before the rotations so it stays upright above the tilted car model.
        font.drawTextCentered(0, 0.55f, 0, 0.15f, first.getName());
		GL11.glRotatef(-60, 1, 0, 0);
		GL11.glRotatef(235, 0, 0, 1);
		GL11.glScalef(0.2f, 0.2f, 0.2f);
		carModel.render(10, 0, first.getTexture());
		GL11.glPopMatrix();

		if(second == null || !second.isFinished())
		{
			GL11.glDisable(GL11.GL_BLEND);
			return;
		}
		drawSprite(silverTexture, -0.85f, -0.6f, 0.3f);
		GL11.glPushMatrix();
		GL11.glTranslatef(-0.9f, 0, 3);
        font.drawTextCentered(0, 0.5f, 0, 0.1f, second.getName());
		GL11.glRotatef(-60, 1, 0, 0);
		GL11.glRotatef(225, 0, 0, 1);
		GL11.glScalef(0.167f, 0.167f, 0.167f);
		carModel.render(0, 0, second.getTexture());
		GL11.glPopMatrix();

		if(third == null || !third.isFinished())
		{
			GL11.glDisable(GL11.GL_BLEND);
			return;
		}
		drawSprite(bronzeTexture, 0.85f, -0.6f, 0.26f);
		// Unlike the first two places, this transform is applied without a push and pop, so it is
		// still on the matrix stack when the method returns.
		GL11.glTranslatef(0.9f, 0, 3);
        font.drawTextCentered(0, 0.45f, 0, 0.1f, third.getName());
		GL11.glRotatef(-60, 1, 0, 0);
		GL11.glRotatef(225, 0, 0, 1);
		GL11.glScalef(0.133f, 0.133f, 0.133f);
		carModel.render(0, 0, third.getTexture());

		GL11.glDisable(GL11.GL_BLEND);
	}
	/**
	 * Draws a textured square of side 2*size centred at (x,y) at z=5.
	 */
	private static void drawSprite(Texture texture, float x, float y, float size)
	{
		GL11.glPushMatrix();
		GL11.glTranslatef(x, y, 5);
		GL11.glScalef(size, size, 1);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture.getTextureId());
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glTexCoord2f(0, 1); GL11.glVertex3f(-1, 1, 0);
		GL11.glTexCoord2f(0, 0); GL11.glVertex3f(-1, -1, 0);
		GL11.glTexCoord2f(1, 0); GL11.glVertex3f(1, -1, 0);
		GL11.glTexCoord2f(1, 1); GL11.glVertex3f(1, 1, 0);
		GL11.glEnd();
		GL11.glPopMatrix();
	}
}
