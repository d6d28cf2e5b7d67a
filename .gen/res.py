import os, zlib, struct
R='/work/wt/assignments/src/main/res/'
def png(name, rgb, w=24, h=24):
    raw=b''.join(b'\x00'+bytes(rgb)*w for _ in range(h))
    def ch(t,d): return struct.pack('>I',len(d))+t+d+struct.pack('>I',zlib.crc32(t+d)&0xffffffff)
    data=b'\x89PNG\r\n\x1a\n'+ch(b'IHDR',struct.pack('>IIBBBBB',w,h,8,2,0,0,0))+ch(b'IDAT',zlib.compress(raw))+ch(b'IEND',b'')
    open(R+'drawable/'+name+'.png','wb').write(data)
def xml(path, body):
    open(R+path,'w').write('<?xml version="1.0" encoding="utf-8"?>\n'+body.strip()+'\n')
A='xmlns:android="http://schemas.android.com/apk/res/android"'
def shape(name, color, oval=False):
    xml('drawable/'+name+'.xml','<shape %s android:shape="%s"><solid android:color="%s"/><size android:width="20dp" android:height="20dp"/></shape>'%(A,'oval' if oval else 'rectangle',color))
# drawables named in code: PNGs
png('choose_btn_hui',(190,190,190)); png('hold_to_talk_normal',(225,235,245)); png('hold_to_talk_pressed',(120,170,220))
png('stu_icon',(255,170,60)); png('tea_icon',(60,140,220))
png('btn_newcome_normal',(230,80,70)); png('btn_waitupload_normal',(60,170,90)); png('btn_correctmany_normal',(240,180,40)); png('btn_pressed',(90,90,160))
for n,c in [('newcome','btn_newcome_normal'),('waitupload','btn_waitupload_normal'),('correctmany','btn_correctmany_normal')]:
    xml('drawable/selector_btn_%s.xml'%n,'<selector %s><item android:state_pressed="true" android:drawable="@drawable/btn_pressed"/><item android:drawable="@drawable/%s"/></selector>'%(A,c))
# layout-only drawables: shapes
shape('asm_icon_notice','#E65A46',True); shape('asm_icon_homework','#3C8CDC',True); shape('asm_icon_homework2','#8C5AC8',True)
shape('flower','#F05A96',True); shape('state_new','#E65A46'); shape('state_wait','#3CAA5A'); shape('state_doing','#F0B428'); shape('state_finish','#999999'); shape('state_empty','#DDDDDD')
shape('exp_arrow','#555555'); shape('res_image','#3C8CDC'); shape('res_video','#8C5AC8'); shape('res_audio','#3CAA5A'); shape('res_other','#999999')
shape('bubble_left','#FFFFFF'); shape('bubble_right','#B4E68C'); shape('voice_level','#3CAA5A')
for side,c1,c2 in [('left','#3C8CDC','#A0C8F0'),('right','#3CAA5A','#A0DCAA')]:
    shape('audio_%s_1'%side,c1); shape('audio_%s_2'%side,c2)
    xml('drawable/anim_audio_%s.xml'%side,'<animation-list %s android:oneshot="false"><item android:drawable="@drawable/audio_%s_1" android:duration="300"/><item android:drawable="@drawable/audio_%s_2" android:duration="300"/></animation-list>'%(A,side,side))
def lay(name, body): xml('layout/'+name+'.xml', body.replace('<ROOT', '<ROOT '+A, 1).replace('ROOT', '', 0))
W='android:layout_width="%s" android:layout_height="%s"'
def v(tag, id=None, w='wrap_content', h='wrap_content', extra=''):
    return '<%s %s%s %s/>'%(tag, ('android:id="@+id/%s" '%id) if id else '', W%(w,h), extra)
def root(tag, inner, extra='', w='match_parent', h='match_parent'):
    return '<%s %s %s %s>\n%s\n</%s>'%(tag, A, W%(w,h), extra, '\n'.join(inner), tag.split()[0])
def grp(tag, inner, id=None, w='match_parent', h='wrap_content', extra=''):
    return '<%s %s%s %s>\n%s\n</%s>'%(tag, ('android:id="@+id/%s" '%id) if id else '', W%(w,h), extra, '\n'.join(inner), tag)
T=lambda id,text='',extra='':v('TextView',id,extra=('android:text="%s" '%text if text else '')+extra)
IV=lambda id,d,extra='':v('ImageView',id,'20dp','20dp','android:src="@drawable/%s" '%d+extra)
CLICK='android:onClick="doBtnAction" android:clickable="true"'
GONE='android:visibility="gone"'
H='android:orientation="horizontal"'; V='android:orientation="vertical"'
def bar(left_id, title_id, right):
    return grp('LinearLayout',[grp('LinearLayout',[T(None,'返回')],left_id,'wrap_content','wrap_content','android:padding="10dp" '+CLICK),
        v('TextView',title_id,'0dp','wrap_content','android:layout_weight="1" android:gravity="center" android:textSize="18sp"'), right],None,'match_parent','wrap_content',H+' android:background="#3C8CDC" android:gravity="center_vertical"')
icons=[IV('aa_ib_guangbo_icon','asm_icon_notice'),IV('aa_ib_zuoye_icon','asm_icon_homework'),IV('aa_ib_zuoye_icon2','asm_icon_homework2')]
def header(extra_top, extra_after_times, attach_id):
    return [grp('LinearLayout',icons+extra_top+[v('TextView','aa_tv_name','0dp','wrap_content','android:layout_weight="1" android:textSize="16sp"'),
            grp('LinearLayout',[T(None,'题目'),IV('viqd_iv_exp','exp_arrow')],'viqd_ll_exp','wrap_content','wrap_content',H+' android:padding="6dp" '+CLICK)],None,'match_parent','wrap_content',H+' android:gravity="center_vertical"'),
        T('aa_tv_assign_time'),T('aa_tv_finishTime2')]+extra_after_times+[
        v('WebView','aa_wv_question','match_parent','200dp'),
        grp('LinearLayout',[T('aa_fj_num')],'aa_fj_num_ll'),
        grp('LinearLayout',[v('ListView','aa_lv_fujian','match_parent','wrap_content')],attach_id,'match_parent','wrap_content',V)]
lay('activity_choose', root('LinearLayout',[bar('ac_ll_back','ac_tv_asm_info1',grp('LinearLayout',[T(None,'删除')],'ac_ll_delete','wrap_content','wrap_content','android:padding="10dp" '+CLICK)),
    grp('LinearLayout',header([],[T('aa_tv_class_info')],'aa_ll_fujian'),None,'match_parent','wrap_content',V+' android:padding="8dp"'),
    T('ac_tv_progressInfo','',GONE),
    v('com.handmark.pulltorefresh.library.PullToRefreshGridView','ac_pull_refresh_gridview','match_parent','0dp','android:layout_weight="1"'),
    grp('LinearLayout',[v('Button',b,'0dp','wrap_content','android:layout_weight="1" android:textColor="#FFFFFF" android:background="@drawable/choose_btn_hui" '+CLICK+(' android:text="批量批改"' if b=='ac_btn_correct_many' else '')) for b in ('ac_btn_new_come','ac_btn_wait_upload','ac_btn_correct_many')],None,'match_parent','wrap_content',H)],V))
lay('view_item_question_detail', root('LinearLayout', header([T('aa_tv_guangbo','通知'),T('aa_tv_zuoye','作业'),T('aa_tv_zuoye2','作业')],
    [T('aa_tv_status'),grp('LinearLayout',[IV('aa_ib_hua%d'%i,'flower') for i in range(1,6)]),v('RatingBar','aa_rb_dafeng',extra='android:numStars="5" android:stepSize="1"')],'aa_ll_fujian'),V+' android:padding="8dp"','match_parent','wrap_content'))
IB=lambda id,d,word,extra='':v('ImageButton',id,'40dp','40dp','android:src="@drawable/%s" android:contentDescription="%s" '%(d,word)+extra)
lay('activity_answer', root('RelativeLayout',[
    grp('LinearLayout',[bar('aa_ll_back','aa_tv_msg',v('Button','aa_btn_next_button',extra='android:text="下一个" '+CLICK))],'aa_top'),
    grp('RelativeLayout',[
        grp('LinearLayout',[IB('aa_ib_voice','res_audio','语音'),IB('aa_ib_keyboard','res_other','键盘',GONE),
            v('EditText','aa_et_sendmessage','0dp','wrap_content','android:layout_weight="1" android:maxLength="2000"'),
            grp('LinearLayout',[v('TextView','aa_tv_pls_talk','match_parent','wrap_content','android:gravity="center" android:text="@string/press_talk"')],'aa_ll_recording','0dp','40dp','android:layout_weight="1" android:gravity="center" android:background="@drawable/hold_to_talk_normal" '+GONE),
            v('Button','aa_btn_send_button',extra='android:text="发送" '+GONE),IB('aa_ib_plus','res_image','更多')],'aa_ll_input','match_parent','wrap_content',H+' android:gravity="center_vertical"'),
        grp('RelativeLayout',[grp('LinearLayout',[IB('aa_ib_chat_camera','res_video','拍照'),T(None,'拍照'),IB('aa_ib_chat_xiangce','res_image','相册'),T(None,'相册')],None,'wrap_content','wrap_content',H)],
            'aa_rl_moreChoose','match_parent','wrap_content','android:layout_below="@id/aa_ll_input" '+GONE)],
        'aa_rl_bottom','match_parent','wrap_content','android:layout_alignParentBottom="true" android:background="#EEEEEE"'),
    v('ListView','aa_lv_chatting_history','match_parent','match_parent','android:layout_below="@id/aa_top" android:layout_above="@id/aa_rl_bottom" android:divider="@null"')],
    'android:id="@+id/aa_chat_root"'))
lay('audio_recorder_show', root('LinearLayout',[IV('ars_iv_voice%d'%i,'voice_level','android:scaleType="fitXY" '+('' if i==1 else GONE)) for i in range(1,11)]+[T('ars_tv_msg','',GONE)],V+' android:gravity="center" android:background="#CC000000"'))
def dialog(name, lst, allb, ok, cancel, title):
    lay(name, root('LinearLayout',[T(None,title,'android:padding="10dp" android:textSize="18sp"'),v('ListView',lst,'match_parent','0dp','android:layout_weight="1"'),
        grp('LinearLayout',[v('Button',b,'0dp','wrap_content','android:layout_weight="1" android:text="%s"'%t) for b,t in ((allb,'@string/choose_all'),(ok,'确定'),(cancel,'取消'))],None,'match_parent','wrap_content',H)],V+' android:background="#FFFFFF"'))
dialog('view_dialog_download_choice','lv_vddc_class','btn_vddc_choose_all','btn_vddc_ok','btn_vddc_cancel','下载新交作业')
dialog('view_dialog_upload_choice','lv_vduc_class','btn_vduc_choose_all','btn_vduc_ok','btn_vduc_cancel','上传批改')
lay('view_dialog_correct_many', root('LinearLayout',[T(None,'批量批改','android:padding="10dp" android:textSize="18sp"'),T('vdcm_tv_tishi','没有正在批改的学生',GONE),
    v('GridView','vdcm_lv_choose_stu','match_parent','0dp','android:layout_weight="1" android:numColumns="3"'),
    v('EditText','vdcm_et_fk','match_parent','wrap_content','android:hint="评语"'),v('RatingBar','vdcm_rb_dafeng',extra='android:numStars="5" android:stepSize="1"'),
    grp('LinearLayout',[v('Button',b,'0dp','wrap_content','android:layout_weight="1" android:text="%s"'%t) for b,t in (('vdcm_btn_choose_all','@string/choose_all'),('vdcm_btn_ok','确定'),('vdcm_btn_cancle','取消'))],None,'match_parent','wrap_content',H)],V+' android:background="#FFFFFF"'))
lay('view_item_student_choice', root('LinearLayout',[grp('FrameLayout',[IV(i,d) for i,d in (('iv_visc_bodynew','state_new'),('iv_visc_bodywait','state_wait'),('iv_visc_bodydoing','state_doing'),('iv_visc_bodyfinish','state_finish'),('iv_visc_bodyempty','state_empty'))],None,'wrap_content','wrap_content'),
    T('tv_sl_name'),T('tv_sl_info'),grp('LinearLayout',[IV('visc_ib_hua%d'%i,'flower','android:layout_width="10dp" android:layout_height="10dp"'.replace('android:layout_width="10dp" android:layout_height="10dp"','')) for i in range(1,6)],None,'wrap_content','wrap_content')],V+' android:gravity="center_horizontal" android:padding="6dp"','match_parent','wrap_content'))
for n in ('view_item_student_choice2','view_item_student_choice3'):
    lay(n, root('LinearLayout',[v('CheckedTextView','tv_visc_stuName','match_parent','wrap_content','android:checkMark="?android:attr/listChoiceIndicatorMultiple" android:padding="10dp"')],'','match_parent','wrap_content'))
lay('view_item_list_resource', root('LinearLayout',[IV('vilr_iv_image','res_image'),IV('vilr_iv_video','res_video'),IV('vilr_iv_audio','res_audio'),IV('vilr_iv_other','res_other'),
    v('TextView','vilr_tv_name','0dp','wrap_content','android:layout_weight="1"'),T('vilr_tv_type')],H+' android:padding="6dp"','match_parent','wrap_content'))

info=grp('LinearLayout',[grp('LinearLayout',[IV('vila_ib_guangbo_icon','asm_icon_notice'),T('vila_tv_guangbo','通知'),IV('vila_ib_zuoye_icon','asm_icon_homework'),T('vila_tv_zuoye','作业'),
      IV('vila_ib_zuoye_icon2','asm_icon_homework2'),T('vila_tv_zuoye2','作业'),T('vila_tv_name','','android:textSize="16sp"')],None,'match_parent','wrap_content',H),
    grp('LinearLayout',[T('vila_tv_asm_zt'),T('vila_tv_receive_time','','android:layout_marginLeft="8dp"'),T('vila_tv_status','','android:layout_marginLeft="8dp"'),T('vila_tv_size','','android:layout_marginLeft="8dp"')],None,'match_parent','wrap_content',H)],None,'0dp','wrap_content',V+' android:layout_weight="1"')
lay('view_item_list_assignment', root('LinearLayout',[info,grp('FrameLayout',[v('com.lornero.xmf.xmft100.ui.widget.CircleProgress','vila_cp_download','40dp','40dp',GONE),
    IB('vila_ib_download','res_audio','下载','android:focusable="false"'),IB('vila_ib_open','res_image','打开','android:focusable="false" '+GONE)],'vila_rl_download_or_open','wrap_content','wrap_content')],H+' android:padding="8dp" android:descendantFocusability="blocksDescendants"','match_parent','wrap_content'))
lay('list_item_time_tip', root('LinearLayout',[T('tv_time_tip','','android:textColor="#888888"')],'android:gravity="center"','match_parent','wrap_content'))
def row(name, side, content):
    left = side=='left'
    col = grp('LinearLayout',[T('tv_name','','android:textSize="12sp"'),content],None,'wrap_content','wrap_content',V+(' android:gravity="right"' if not left else ''))
    av = v('ImageView','iv_icon','40dp','40dp','android:src="@drawable/%s"'%('stu_icon' if left else 'tea_icon'))
    lay(name, root('LinearLayout',[av,col] if left else [col,av],H+' android:padding="6dp" android:gravity="%s"'%('left' if left else 'right'),'match_parent','wrap_content'))
for side in ('left','right'):
    bub='android:background="@drawable/bubble_%s"'%side
    row('list_item_%s_text'%side, side, v('Button','btn_%s_text'%side,'wrap_content','wrap_content',bub+' android:gravity="left" android:focusable="false"'))
    row('list_item_%s_fujian'%side, side, v('Button','btn_%s_text'%side,'wrap_content','wrap_content',bub+' android:focusable="false"'))
    row('list_item_%s_iamge'%side, side, v('ImageView','iv_%s_image'%side,'120dp','120dp','android:scaleType="centerCrop" android:background="#DDDDDD"'))
    row('list_item_%s_video'%side, side, v('ImageView','iv_%s_image'%side,'120dp','120dp','android:scaleType="centerCrop" android:background="#333333"'))
    row('list_item_%s_audio'%side, side, grp('RelativeLayout',[grp('FrameLayout',[v('ImageView','iv_%s_audio'%side,'20dp','20dp','android:src="@drawable/anim_audio_%s" android:layout_gravity="center_vertical"'%side)],'fl_%s_audio'%side,'80dp','40dp',bub),
        T('tv_%s_audio_time'%side,'','android:layout_toRightOf="@id/fl_%s_audio"'%side)],None,'wrap_content','wrap_content'))
