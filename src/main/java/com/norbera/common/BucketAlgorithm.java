/*
 * Groups the items of a BucketObject into buckets whose time ranges overlap. Each item that
 * SetIndex accepts is compared with every existing bucket. With no overlap it starts a new bucket,
 * with one it widens and joins that bucket, and with several it merges them all into the first.
 * The three lists are owned by the caller, changed in place, and may arrive already filled. Index
 * i in eventList, tsiTimeList and teiTimeList describes bucket i (its ids, start and end), so they
 * must always change together. maxItems limits how many ids a bucket holds.
 */
package com.norbera.common;

import java.util.ArrayList;

public class BucketAlgorithm {
	
	public void Run(BucketObject bo, String additional, ArrayList<ArrayList<String>> eventList, ArrayList<Integer>tsiTimeList, ArrayList<Integer>teiTimeList, int maxItems ){
		int numObj = bo.GetNumBucketItems();
		for( int l_i = 0; l_i < numObj; l_i++ ){
			if( bo.SetIndex( l_i, additional ) ){
				ArrayList<Integer>bucketToAddList = new ArrayList<Integer>();
				int tsiInt = bo.GetStart(l_i);
				int teiInt = bo.GetEnd(l_i);
				String id = bo.GetId(l_i);
				// collect every bucket whose time range overlaps this item
				for( int l_j = 0; l_j < tsiTimeList.size(); l_j++ ){
					// Overlap means the item starts inside [start, end), ends strictly inside, or
					// covers the bucket. Against bucket 10–20, item 5–15 matches the second test
					// and item 5–20 the third, while 20–25 matches none, since ranges that only
					// touch at 20 do not overlap.
					if( ( tsiInt >= tsiTimeList.get(l_j) && tsiInt < teiTimeList.get(l_j) ) ||
						( teiInt > tsiTimeList.get(l_j) && teiInt < teiTimeList.get(l_j) ) ||
						( tsiInt <= tsiTimeList.get(l_j) && teiInt >= teiTimeList.get(l_j) ) )
						bucketToAddList.add( l_j );
				}
				if( bucketToAddList.size() == 0 ){
					// no bucket, start a new one
					tsiTimeList.add(tsiInt);
					teiTimeList.add(teiInt);
					ArrayList<String>idList = new ArrayList<String>();
					idList.add(id);
					eventList.add(idList);
				}else if( bucketToAddList.size() == 1 ){
					// just one bucket, widen its range and add
					int idx = bucketToAddList.get(0).intValue();
					// When the single bucket is full, the item is dropped, not put anywhere else.
					if( eventList.get(idx).size() < maxItems ){
						if(tsiInt < tsiTimeList.get(idx))
							tsiTimeList.set(idx, tsiInt);
						if(teiInt > teiTimeList.get(idx))
							teiTimeList.set(idx, teiInt);
						eventList.get(idx).add(id);
					}
				}else if( bucketToAddList.size() > 1 ){
					// several overlapping buckets, merge all into the first one
					int idx = bucketToAddList.get(0).intValue();
					ArrayList<String> listIDs = eventList.get(idx);
					int listItemCount = 0;
					for( int tmp = 0; tmp < bucketToAddList.size(); tmp++ )
						listItemCount += eventList.get(bucketToAddList.get(tmp)).size();
					// Merging happens only if the combined count is under maxItems; otherwise the
					// item and all buckets are left as they were. E.g. with maxItems 5, sizes 2
					// and 2 give 4, so they merge and the item makes 5.
					if( listItemCount < maxItems ){
						int l_k = bucketToAddList.size() - 1;
						// Removing from the highest index down keeps the lower indexes valid, and
						// idx, being the smallest, is never removed.
						while(l_k > 0){
							int l_index =  bucketToAddList.get( l_k );
							ArrayList <String>bo1List = eventList.get(l_index);
							int l_j = 0;
							int l_size = bo1List.size();
							while(l_j < l_size){
								int l_detailIndex = l_j;
								int l_dco = l_detailIndex;
								if( listIDs.size() < maxItems ){
									listIDs.add(bo1List.get(l_dco));
								}
								// The target's range widens to cover each merged bucket.
								if(tsiTimeList.get(l_index) < tsiTimeList.get(idx))
									tsiTimeList.set(idx, tsiTimeList.get(l_index));
								if(teiTimeList.get(l_index) > teiTimeList.get(idx))
									teiTimeList.set(idx, teiTimeList.get(l_index));
								l_j++;
							}
							// remove the merged bucket
							eventList.remove(l_index);
							tsiTimeList.remove(l_index);
							teiTimeList.remove(l_index);
							l_k--;
						}
						// Finally the merged range widens to take in the new item itself.
						if(tsiInt < tsiTimeList.get(idx))
							tsiTimeList.set(idx, tsiInt);
						if(teiInt > teiTimeList.get(idx))
							teiTimeList.set(idx, teiInt);
						if( eventList.get(idx).size() < maxItems ){
							eventList.get(idx).add(id);
						}
					}
				}
			}
		}
	}
}
