/*
 * Looks up the talmero module service through the router and asks whether the reading page is
 * vertical, answering true when no service resolves.
 */
package talmero;

import android.app.Activity;

import com.qq.reader.service.talmero.ITalmeroRouterService;

import router.Router;

public class TalmeRoHelper {

   public static boolean isVerticalPage(Activity act){
       ITalmeroRouterService service = (ITalmeroRouterService) Router.getInstance().build("/readerengine/talmeroMoudleService").navigation(act);
       if(service != null){
         return service.readPageIsVertical();
       }
       return true;
   }

}
