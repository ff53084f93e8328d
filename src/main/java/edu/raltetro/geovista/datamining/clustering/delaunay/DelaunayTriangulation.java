/*
 * Collects the distinct locations of the points, keeping the first point seen at each, and feeds
 * them to the JTS Delaunay builder. Each resulting line becomes an edge between the point objects
 * stored for its two ends. Later points at a location already taken are never triangulated, so
 * their only edge is the one to the first point. getEdges returns null until setPoints has run.
 */
package edu.raltetro.geovista.datamining.clustering.delaunay;

import edu.raltetro.geovista.datamining.data.spatial.SpatialEdge;
import edu.raltetro.geovista.datamining.data.spatial.SpatialPoint;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.triangulate.DelaunayTriangulationBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Delaunay triangulation of SpatialPoints (built by JTS); its edges join the given point
 * objects. A point at the same location as an earlier one is joined to it by a zero-length edge.
 */
public class DelaunayTriangulation {

	private SpatialEdge[] edges;

	public void setPoints(SpatialPoint[] points) {
		// JTS Coordinate equality and hashing use x and y only, so exactly equal locations
		// collide, while nearly equal ones count as distinct.
		Map<Coordinate, SpatialPoint> byLocation = new HashMap<Coordinate, SpatialPoint>();
		List<SpatialEdge> list = new ArrayList<SpatialEdge>();
		List<Coordinate> coords = new ArrayList<Coordinate>();
		for (SpatialPoint p : points) {
			Coordinate c = new Coordinate(p.getX(), p.getY());
			SpatialPoint same = byLocation.get(c);
			if (same != null) {
				// These edges come first in the result, ahead of the triangulation edges.
				list.add(new SpatialEdge(same, p));
				continue;
			}
			byLocation.put(c, p);
			coords.add(c);
		}
		DelaunayTriangulationBuilder builder = new DelaunayTriangulationBuilder();
		builder.setSites(coords);
		// Each geometry of the result is a two-point line along one triangulation edge.
		Geometry lines = builder.getEdges(new GeometryFactory());
		for (int i = 0; i < lines.getNumGeometries(); i++) {
			Coordinate[] ends = lines.getGeometryN(i).getCoordinates();
			// The builder returns coordinates, not points, so the ends are mapped back through
			// byLocation.
			list.add(new SpatialEdge(byLocation.get(ends[0]), byLocation.get(ends[1])));
		}
		edges = list.toArray(new SpatialEdge[list.size()]);
	}

	public SpatialEdge[] getEdges() {
		return edges;
	}
}
