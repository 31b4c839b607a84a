/*
 * Turns two parallel arrays, labels and image resource ids, into grid cells. For each position it
 * inflates the grid_single layout, or reuses a recycled cell, and fills in the label and image
 * found at the same index.
 */
package zenvovo.mishari.fasy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomGrid extends BaseAdapter{
private final Context mContext;
 private final String[] web;
 private final int[] Imageid ;

 public CustomGrid(Context c,String[] web,int[] Imageid ) {
  mContext = c;
  this.Imageid = Imageid;
  this.web = web;
 }

 @Override
 public int getCount() {
  // The label array alone sets the cell count, so Imageid must hold at least as many entries or
  // getView fails on the extra positions.
  return web.length;
 }

 @Override
 public Object getItem(int position) {
  return null;
 }

 @Override
 public long getItemId(int position) {
  return 0;
 }

 @Override
 public View getView(int position, View convertView, ViewGroup parent) {

  View grid;
  LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

  // A null convertView means the grid has no recycled cell to offer, so a fresh one is inflated
  // from the layout.
  if (convertView==null) {

   grid = inflater.inflate(R.layout.grid_single, null);
   
  } else {
   grid = convertView;
  }

  // Recycled views are rebound too
  TextView textView = (TextView) grid.findViewById(R.id.grid_text);
  ImageView imageView = (ImageView)grid.findViewById(R.id.grid_image);
  // Both arrays are indexed by the same position, so the image at index 3 always pairs with the
  // label at index 3.
  imageView.setImageResource(Imageid[position]);
  textView.setText(web[position]);

  return grid;
 }

}
