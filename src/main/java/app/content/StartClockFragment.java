/*
 * Fragment that shows a single start button. Tapping it opens ClockActivity and stops the
 * FloatTimeWindow service. In onCreateView the fragment registers itself as the button's click
 * listener, and onClick dispatches on the clicked view's id, ignoring any other id.
 */
package app.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.evdelix.onlineclock.R;
import com.evdelix.onlineclock.fragment.ClockActivity;
import com.evdelix.onlineclock.fragment.FloatTimeWindow;

public class StartClockFragment extends Fragment implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_start_clock, container, false);
        // Only the start button is wired, so onClick receives clicks from that view alone.
        if(view != null) {
            Button bt =  view.findViewById(R.id.button4_start_clock);
            bt.setOnClickListener(this);
        }
        return view;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button4_start_clock:
                // 打开时钟界面并停止浮窗服务
                Intent intent = new Intent(this.getActivity(),ClockActivity.class);
                v.getContext().startActivity(intent);
                Intent intent2 = new Intent(this.getActivity(), FloatTimeWindow.class);
                // getActivity() must still return the host here, so the fragment has to be
                // attached when the click arrives; stopping a service that isn't running has no
                // effect.
                this.getActivity().stopService(intent2);
                break;
            default:{
                break;
            }
        }
    }


}
