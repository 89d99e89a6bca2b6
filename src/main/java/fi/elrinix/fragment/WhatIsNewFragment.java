/*
 * Displays one "what's new" page built from the title, description, image resource and hint passed
 * to newInstance. The resource argument has the form "name|type". When the name is non-empty and
 * the type is "gif", the image is loaded with Glide from a URL formed by putting the name into a
 * string resource. In every other case the name is looked up as a drawable in the app package.
 */
package fi.elrinix.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import fi.elrinix.R;

public class WhatIsNewFragment extends Fragment {

  public static String ARG_TITLE =  WhatIsNewFragment.class.getName() + ".ARG_TITLE";
  public static String ARG_RESOURCE =  WhatIsNewFragment.class.getName() + ".ARG_RESOURCE";
  public static String ARG_DESCRIPTION =  WhatIsNewFragment.class.getName() + ".ARG_DESCRIPTION";
  public static String ARG_HINT =  WhatIsNewFragment.class.getName() + "ARG_HINT";
  public static String RESOURCE_TYPE_GIF = "gif";

   // Splits "name|type" into its two parts; anything else yields an empty pair.
   private Pair<String, String> getResourceNameTypePair(String fullString) {
     // Examples: "intro|gif" gives ("intro","gif"). "intro" and "a|b|c" give ("",""). "intro|"
     // also gives ("",""), because split drops the trailing empty part and leaves length 1.
     if (! TextUtils.isEmpty(fullString)) {
       String splittedBySeparator[] = fullString.split("\\|");
       if (splittedBySeparator != null
           && splittedBySeparator.length == 2) {
         return new Pair<>(splittedBySeparator[0], splittedBySeparator[1]);
       }
     }
     return new Pair<>("", "");
   }

  /**
   * Values go into the fragment arguments Bundle, so the framework restores them if it recreates
   * the fragment.
   */
  public static WhatIsNewFragment newInstance(final String title,
      final String description,
      final String resource,
      final String hintText) {
    final WhatIsNewFragment fragment = new WhatIsNewFragment();

    Bundle args = new Bundle();
    args.putString(ARG_TITLE, title);
    args.putString(ARG_DESCRIPTION, description);
    args.putString(ARG_RESOURCE, resource);
    args.putString(ARG_HINT, hintText);

    fragment.setArguments(args);

    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_what_is_new, container, false);

    TextView fragmentTitle = rootView.findViewById(R.id.title);
    ImageView imageResource = rootView.findViewById(R.id.image);
    TextView description = rootView.findViewById(R.id.description);
    TextView hint = rootView.findViewById(R.id.hint);

    // Without arguments, every view keeps its layout defaults.
    if (getArguments() != null) {
      fragmentTitle.setText(getArguments().getString(ARG_TITLE));

      final Pair<String, String> imageResourcePair = getResourceNameTypePair(getArguments().getString(ARG_RESOURCE));
      // The type comparison ignores case, so "GIF" also matches. The name fills the placeholder in
      // url_what_is_new_giphy.
      if (! TextUtils.isEmpty(imageResourcePair.first) && imageResourcePair.second.equalsIgnoreCase(RESOURCE_TYPE_GIF)) {
          Glide.with(getActivity()).load(
            getResources().getString(R.string.url_what_is_new_giphy, imageResourcePair.first)
           ).into(imageResource);
      } else {
        // getIdentifier returns 0 when no drawable matches the name, which includes the ("","")
        // pair.
        imageResource.setImageResource(getResources().getIdentifier(imageResourcePair.first, "drawable", getContext().getPackageName()));
      }

      description.setText(getArguments().getString(ARG_DESCRIPTION));

      hint.setText(getArguments().getString(ARG_HINT));
    }

    return rootView;
  }
}
