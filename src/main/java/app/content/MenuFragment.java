/*
 * Shows the menu screen and wires its six text entries so that a tap on each opens its own
 * activity: guide, question, feedback, contact, update or about. Each listener holds this fragment
 * and calls its startActivity, using requireActivity, so taps work only while the fragment is
 * attached.
 */
package app.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evdelix.onlineclock.R;

public class MenuFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Attaching it here as well would give the view a parent twice.
        View rootView = inflater.inflate(R.layout.fragment_menu, container, false);

        if (rootView != null) {
            // If the layout lacks any of these ids, findViewById returns null and the matching
            // setOnClickListener call throws NullPointerException.
            TextView guideTextView = rootView.findViewById(R.id.guide_text_view);
            TextView questionTextView = rootView.findViewById(R.id.question_text_view);
            TextView feedbackTextView = rootView.findViewById(R.id.feedback_text_view);
            TextView contactTextView = rootView.findViewById(R.id.contact_text_view);
            TextView updateTextView = rootView.findViewById(R.id.update_text_view);
            TextView aboutTextView = rootView.findViewById(R.id.about_text_view);

            guideTextView.setOnClickListener(new OpenGuideClickListener(this));
            questionTextView.setOnClickListener(new OpenQuestionClickListener(this));
            feedbackTextView.setOnClickListener(new OpenFeedbackClickListener(this));
            contactTextView.setOnClickListener(new OpenContactClickListener(this));
            updateTextView.setOnClickListener(new OpenUpdateClickListener(this));
            aboutTextView.setOnClickListener(new OpenAboutClickListener(this));
        }

        return rootView;
    }
}
